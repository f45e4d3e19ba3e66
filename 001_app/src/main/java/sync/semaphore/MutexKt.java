/*
 * Static helpers for a coroutine Mutex: a() builds a MutexImpl whose initial state is the given
 * lock flag, b() treats the flag as unlocked when the mask marks it omitted, and c() returns the
 * NO_OWNER symbol.
 */
package sync.semaphore;

import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.sync.Mutex;

public abstract class MutexKt {

    private static final Symbol a = new Symbol("NO_OWNER");
    private static final Symbol b = new Symbol("ALREADY_LOCKED_BY_OWNER");

    public static final Mutex a(boolean locked) {
        return new MutexImpl(locked);
    }

    // Default-argument bridge: bit 0 of the mask means "locked" was omitted
    public static Mutex b(boolean locked, int any, Object value) {
        boolean any2 = (any & 1) != 0 ? false : locked;
        return a(any2);
    }

    public static final Symbol c() {
        return a;
    }

}
