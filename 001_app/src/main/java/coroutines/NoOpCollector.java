/*
 * Shared flow collector that discards each emitted value and returns Unit at once, so collecting
 * with it only runs the flow through.
 */
package coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class NoOpCollector implements FlowCollector {
    public static final NoOpCollector INSTANCE;

    @Override
    public Object emit(Object value, Continuation continuation) {
        return Unit.INSTANCE;
    }

    private NoOpCollector() {
    }
    static {
        NoOpCollector var0 = new NoOpCollector();
        INSTANCE = var0;
    }
}
