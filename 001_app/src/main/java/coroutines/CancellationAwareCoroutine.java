package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.internal.ChildCancelledException;
import kotlinx.coroutines.internal.ScopeCoroutine;

final class CancellationAwareCoroutine extends ScopeCoroutine {
    public CancellationAwareCoroutine(CoroutineContext context, Continuation continuation) {
        super(context, continuation);
    }

    @Override
    public boolean childCancelled(Throwable cause) {
        // A ChildCancelledException is reported as handled and skips cancelCoroutine; any other
        // cause goes through cancelCoroutine.
        if (cause instanceof ChildCancelledException) {
            return true;
        } else {
            return this.cancelCoroutine(cause);
        }
    }
}
