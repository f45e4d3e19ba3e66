/*
 * An int state flow built on a shared flow with a replay of one and oldest-dropping overflow, so
 * the replay cache holds the latest value.
 */
package coroutines;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.SharedFlowImpl;
import kotlinx.coroutines.flow.StateFlow;

final class IntStateFlow extends SharedFlowImpl implements StateFlow {
    public IntStateFlow(int value) {
        super(1, Integer.MAX_VALUE, BufferOverflow.DROP_OLDEST);
        tryEmit(value);
    }

    @Override
    public Integer getValue() {
        synchronized (this) {
            // The constructor emitted a value, so index 0 exists.
            return ((Number) getReplayCache().get(0)).intValue();
        }
    }

    public final boolean increment(int value) {
        synchronized (this) {
            // The read and the emit happen under one lock, so concurrent increments do not build
            // on the same old value.
            int current = ((Number) getReplayCache().get(0)).intValue();
            return tryEmit(current + value);
        }
    }
}
