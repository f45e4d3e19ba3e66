// Stands in for the Google Mobile Ads SDK's background executor, under its shrunk name.
package adutil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AdThreads {
    public static final Executor executor = Executors.newSingleThreadExecutor();
}
