// Stands in for the Google Mobile Ads SDK's background executor, under its shrunk name.
package adutil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AdThreads {
    /** One daemon thread, so a pending load never keeps the process alive. */
    public static final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AdThreads");
        thread.setDaemon(true);
        return thread;
    });
}
