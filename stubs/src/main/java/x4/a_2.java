// Stands in for Guava's ListenableFuture as shrunk into WorkManager (002), under its shrunk name.
package x4;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface a_2<V> extends Future<V> {
    void addListener(Runnable listener, Executor executor);
}
