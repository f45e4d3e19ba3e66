/*
 * Lets a flow collector write straight into a send channel: each emitted value is sent on the
 * delegate.
 */
package coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.FlowCollector;

public final class CollectorAdapter implements FlowCollector {

    private final SendChannel delegate;

    public CollectorAdapter(SendChannel delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object emit(Object value, Continuation cont) {
        Object result = this.delegate.send(value, cont);
        // The suspension marker is passed through so the caller suspends; any other result from
        // send becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
