/*
 * Declares a flow that can be fused with a context, a buffer value and an overflow policy, and
 * provides a helper that fills in default arguments before calling fuse.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;

public interface FusedFlow extends Flow {
    Flow fuse(CoroutineContext coroutineContext, int buffer, BufferOverflow onBufferOverflow);

    public abstract static class FuseDefaults {
        // Each set bit of mask selects the default value for the matching argument.
        public static Flow fuseWithDefaults(FusedFlow flow, CoroutineContext coroutineContext, int buffer,
                BufferOverflow onBufferOverflow, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
            }
            // Each mask bit swaps in a default. For example, mask 3 passes EmptyCoroutineContext
            // and buffer -3 but keeps the given overflow policy, while mask 0 passes all three
            // arguments through.
            return flow.fuse((mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : coroutineContext,
                    (mask & 2) != 0 ? -3 : buffer,
                    (mask & 4) != 0 ? BufferOverflow.SUSPEND : onBufferOverflow);
        }
    }
}
