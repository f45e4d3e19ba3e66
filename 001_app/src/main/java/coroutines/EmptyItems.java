/*
 * One shared zero-length Continuation array, so callers need not allocate an empty one.
 */
package coroutines;

import kotlin.coroutines.Continuation;

public abstract class EmptyItems {
    public static final Continuation[] items;

    static {
        Continuation[] empty = new Continuation[0];
        items = empty;
    }
}
