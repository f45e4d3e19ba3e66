/*
 * Hands a task's n() value to a success listener on the given executor, unless the listener has
 * been cleared; the lock guards the listener and is shared with SuccessNotifier.
 */
package callbacks;

import java.util.concurrent.Executor;

final class CompletionDispatcher implements Dispatcher {

    private final Object lock = new Object();
    private final Executor executor;
    private OnSuccessListener listener;

    public CompletionDispatcher(Executor executor, OnSuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    final Object getLock() {
        return lock;
    }

    @Override
    public final void clearListener() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }

    @Override
    public final void dispatch(final Task task) {
        // Only tasks for which q() returns true are dispatched; other tasks are ignored.
        if (task.q()) {
            // The listener may still be cleared after this check, so SuccessNotifier checks it
            // again under the same lock before calling it.
            synchronized (this.lock) {
                if (listener == null) {
                    return;
                }
            }
            this.executor.execute(new SuccessNotifier(this, task));
        }
    }

    final OnSuccessListener getListener() {
        return listener;
    }
}
