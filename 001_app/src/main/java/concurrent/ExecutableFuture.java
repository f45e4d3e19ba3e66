/*
 * Extends Future with an execute method that takes a task and an Executor.
 */
package concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ExecutableFuture extends Future {
    void execute(Runnable task, Executor executor);
}
