/*
 * Pairs a coroutine context with a Throwable: every context operation is forwarded to the wrapped
 * context, and the cause is reachable only through the public field.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class FailedContext implements CoroutineContext {
    private final CoroutineContext delegate;
    public final Throwable cause;

    public FailedContext(Throwable cause, CoroutineContext context) {
        this.delegate = context;
        this.cause = cause;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return this.delegate.fold(initial, operation);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return this.delegate.get(key);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return this.delegate.minusKey(key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        // The delegate's result is returned as it is, so neither the wrapper nor its cause carries
        // over into the new context.
        return this.delegate.plus(context);
    }
}
