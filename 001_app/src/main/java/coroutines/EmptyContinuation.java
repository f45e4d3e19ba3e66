/*
 * One shared continuation with an empty coroutine context that ignores whatever result it is
 * resumed with.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

final class EmptyContinuation implements Continuation {
    public static final EmptyContinuation INSTANCE;
    private static final CoroutineContext emptyContext;

    static {
        EmptyContinuation var0 = new EmptyContinuation();
        INSTANCE = var0;
        emptyContext = EmptyCoroutineContext.INSTANCE;
    }

    private EmptyContinuation() {
    }

    @Override
    public CoroutineContext getContext() {
        return emptyContext;
    }

    /**
     * Both values and failures are dropped here; nothing is stored or rethrown.
     */
    @Override
    public void resumeWith(Object result) {
    }
}
