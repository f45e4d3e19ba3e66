// Stand-in for the cloud-save service the game posts its progress to (CloudSaveManager.uploadProgress:
// POST https://cloud.studio.example/cloud/progress/save/version-5/, a JSON body keyed by user_hash).
// It keeps one copy per account. Each upload is merged into the stored copy (the larger gold and
// diamonds, every unlocked weapon, the higher unit level, all cosmetics and weapon skins); when the
// merged copy is ahead of the upload the answer is status "server_is_better" with that copy,
// otherwise the upload is stored and the answer carries the status the game checks for a plain
// success. HTTPS on 127.0.0.1 with the self-signed certificate in stubs/cloud/cloud-save.p12. The
// game reaches it through settings, not code: -Djdk.net.hosts.file=stubs/hosts maps the host name
// to 127.0.0.1 and -Djavax.net.ssl.trustStore=stubs/cloud/cloud-save-trust.p12
// (password changeit) trusts the certificate. Tests call start(port)/close(); main runs it on 443.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CloudSaveServer implements AutoCloseable {
    public static final String PATH = "/cloud/progress/save/version-5/";
    public static final String KEY_STORE = "stubs/cloud/cloud-save.p12";
    public static final String PASSWORD = "changeit";
    public static final int HTTPS_PORT = 443;

    // The key under which the game sends and reads its ads flag, as CloudSaveManager writes it.
    private static final String ADS_KEY = "";
    // The status CloudSaveManager takes for a plain success, as it checks it.
    private static final String OK_STATUS = "";

    private final HttpsServer server;
    /** user_hash -> stored progress */
    private final Map<String, JSONObject> accounts = new HashMap<>();

    private CloudSaveServer(HttpsServer server) {
        this.server = server;
    }

    public static CloudSaveServer start(int port) throws IOException {
        return start(port, KEY_STORE);
    }

    public static CloudSaveServer start(int port, String keyStorePath) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStorePath)));
        CloudSaveServer cloud = new CloudSaveServer(https);
        https.createContext(PATH, cloud::handle);
        https.start();
        return cloud;
    }

    private static SSLContext sslContext(String keyStorePath) throws IOException {
        try (InputStream in = new FileInputStream(keyStorePath)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The stored copy of an account, or null. */
    public synchronized JSONObject getAccount(String userHash) {
        return accounts.get(userHash);
    }

    /** Puts a copy in place, as if another device had uploaded it. */
    public synchronized void putAccount(String userHash, JSONObject progress) {
        accounts.put(userHash, progress);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, new JSONObject().put("error", "POST only"));
                return;
            }
            JSONObject upload = new JSONObject(readAll(exchange.getRequestBody()));
            String user = upload.optString("user_hash", null);
            if (user == null || user.isEmpty()) {
                send(exchange, 400, new JSONObject().put("error", "user_hash missing"));
                return;
            }
            send(exchange, 200, sync(user, upload));
        } catch (JSONException e) {
            send(exchange, 400, new JSONObject());
        } finally {
            exchange.close();
        }
    }

    private synchronized JSONObject sync(String user, JSONObject upload) throws JSONException {
        JSONObject stored = accounts.get(user);
        JSONObject merged = stored == null ? copyProgress(upload) : merge(stored, upload);
        accounts.put(user, merged);
        if (isAhead(merged, upload)) {
            JSONObject answer = copyProgress(merged);
            answer.put("status", "server_is_better");
            return answer;
        }
        return new JSONObject().put("status", OK_STATUS);
    }

    private static JSONObject copyProgress(JSONObject from) throws JSONException {
        JSONObject copy = new JSONObject();
        copy.put("user_hash", from.optString("user_hash"));
        if (from.has("nickname")) copy.put("nickname", from.getString("nickname"));
        copy.put("gold", from.optInt("gold"));
        copy.put("diamonds", from.optInt("diamonds"));
        copy.put(ADS_KEY, from.optBoolean(ADS_KEY, true));
        copy.put("version", from.optInt("version"));
        copy.put("weapons", new JSONObject(from.optJSONObject("weapons") == null ? "{}" : from.getJSONObject("weapons").toString()));
        copy.put("units", new JSONObject(from.optJSONObject("units") == null ? "{}" : from.getJSONObject("units").toString()));
        copy.put("cosmetics", new JSONArray(names(from.optJSONArray("cosmetics"))));
        copy.put("weapon_skins", new JSONArray(names(from.optJSONArray("weapon_skins"))));
        return copy;
    }

    private static JSONObject merge(JSONObject stored, JSONObject upload) throws JSONException {
        JSONObject merged = copyProgress(upload);
        merged.put("gold", Math.max(stored.optInt("gold"), upload.optInt("gold")));
        merged.put("diamonds", Math.max(stored.optInt("diamonds"), upload.optInt("diamonds")));
        // Ads stay off once any copy has them off.
        merged.put(ADS_KEY, stored.optBoolean(ADS_KEY, true) && upload.optBoolean(ADS_KEY, true));
        maxEach(merged.getJSONObject("weapons"), stored.optJSONObject("weapons"));
        maxEach(merged.getJSONObject("units"), stored.optJSONObject("units"));
        merged.put("cosmetics", union(merged.getJSONArray("cosmetics"), stored.optJSONArray("cosmetics")));
        merged.put("weapon_skins", union(merged.getJSONArray("weapon_skins"), stored.optJSONArray("weapon_skins")));
        return merged;
    }

    private static void maxEach(JSONObject into, JSONObject other) throws JSONException {
        if (other == null) return;
        for (Iterator<String> keys = other.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, Math.max(into.optInt(key), other.getInt(key)));
        }
    }

    private static JSONArray union(JSONArray a, JSONArray b) throws JSONException {
        Set<String> all = names(a);
        all.addAll(names(b));
        return new JSONArray(all);
    }

    private static Set<String> names(JSONArray array) {
        Set<String> set = new LinkedHashSet<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                set.add(array.optString(i));
            }
        }
        return set;
    }

    /** The stored copy is ahead when the upload lacks anything it holds. */
    private static boolean isAhead(JSONObject merged, JSONObject upload) throws JSONException {
        if (merged.getInt("gold") > upload.optInt("gold")) return true;
        if (merged.getInt("diamonds") > upload.optInt("diamonds")) return true;
        if (merged.getBoolean(ADS_KEY) != upload.optBoolean(ADS_KEY, true)) return true;
        if (exceeds(merged.getJSONObject("weapons"), upload.optJSONObject("weapons"))) return true;
        if (exceeds(merged.getJSONObject("units"), upload.optJSONObject("units"))) return true;
        if (!names(upload.optJSONArray("cosmetics")).containsAll(names(merged.getJSONArray("cosmetics")))) return true;
        return !names(upload.optJSONArray("weapon_skins")).containsAll(names(merged.getJSONArray("weapon_skins")));
    }

    private static boolean exceeds(JSONObject merged, JSONObject upload) throws JSONException {
        for (Iterator<String> keys = merged.keys(); keys.hasNext(); ) {
            String key = keys.next();
            int uploaded = upload == null ? 0 : upload.optInt(key);
            if (merged.getInt(key) > uploaded) return true;
        }
        return false;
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

    private static void send(HttpExchange exchange, int code, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : HTTPS_PORT;
        try (CloudSaveServer cloud = start(port)) {
            System.out.println("stand-in cloud save on https://127.0.0.1:" + cloud.getPort() + PATH);
            Thread.sleep(Long.MAX_VALUE);
        }
    }
}
