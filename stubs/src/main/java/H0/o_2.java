// Stand-in for Volley's RequestQueue (shrunk H0.o_2): a(request) is add(request). Each request runs
// on a worker thread and its answer is delivered on the main thread, as Volley does.
package H0;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class o_2 {
    /**
     * One daemon thread and no cache, where Volley runs a cache thread and four network threads.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "volley-network");
        t.setDaemon(true);
        return t;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public n_2 a(n_2 request) {
        worker.execute(() -> {
            try {
                Object response = request.perform();
                mainHandler.post(() -> request.deliverResponse(response));
            } catch (u_2 error) {
                mainHandler.post(() -> request.deliverError(error));
            }
        });
        return request;
    }
}
