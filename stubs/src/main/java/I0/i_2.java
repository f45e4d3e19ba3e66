// Stand-in for Volley's JsonObjectRequest (shrunk I0.i_2): sends the JSON body to the URL with
// java.net and hands the JSON answer to the listener.
package I0;

import H0.n_2;
import H0.p_2;
import H0.u_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class i_2 extends n_2 {
    /**
     * Only methods 0 to 3 exist here; Volley's HEAD, OPTIONS, TRACE and PATCH would index past
     * this array.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    /**
     * One attempt per request, where Volley's default policy also uses 2500 ms but allows one
     * retry.
     */
    private static final int TIMEOUT_MS = 2500;

    private final int method;
    private final String url;
    private final JSONObject body;
    private final p_2.b_2 listener;
    private final p_2.a_2 errorListener;

    public i_2(int method, String url, JSONObject body, p_2.b_2 listener, p_2.a_2 errorListener) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public Object perform() throws u_2 {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(METHODS[method]);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new u_2("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(readAll(in));
            }
        } catch (IOException | JSONException e) {
            // Every failure becomes a plain u_2, where Volley reports timeout, connection and
            // parse errors as distinct subclasses.
            throw new u_2(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    @Override
    public void deliverResponse(Object response) {
        if (listener != null) {
            listener.a(response);
        }
    }

    @Override
    public void deliverError(u_2 error) {
        if (errorListener != null) {
            errorListener.a(error);
        }
    }
}
