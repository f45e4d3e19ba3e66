// Stands in for kotlinx.coroutines' SemaphoreKt constants (segment size, cancelled-slot marker)
// under the shrunk package the fragment names.
package sync.semaphore;

import kotlinx.coroutines.internal.Symbol;

final class SemaphoreKt {
    /**
     * Fixed at 16 here, where kotlinx.coroutines reads the segment size from a system property
     * that defaults to 16.
     */
    private static final int SEGMENT_SIZE = 16;
    private static final Symbol CANCELLED = new Symbol("CANCELLED");

    static int f() {
        return SEGMENT_SIZE;
    }

    static Symbol c() {
        return CANCELLED;
    }
}
