/*
 * Runnable queued by CompletionDispatcher that runs on its executor and hands the task's n() value
 * to the dispatcher's listener, if it was not cleared in the meantime.
 */
package callbacks;

import java.util.Objects;

final class SuccessNotifier implements Runnable {
    final Task result;
    final CompletionDispatcher owner;

    SuccessNotifier(CompletionDispatcher dispatcher, Task result) {
        this.result = result;
        Objects.requireNonNull(dispatcher);
        this.owner = dispatcher;
    }

    @Override
    public final void run() {
        CompletionDispatcher dispatcher = owner;
        // Holding the lock during the callback means clearListener waits until the listener
        // returns.
        synchronized (dispatcher.getLock()) {
            if (dispatcher.getListener() != null) {
                dispatcher.getListener().onSuccess(result.n());
            }
        }
    }
}
