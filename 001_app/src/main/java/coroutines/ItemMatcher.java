/*
 * Abstract test for whether an owner applies, and a way to pull its continuations out.
 */
package coroutines;

import kotlin.coroutines.Continuation;

public abstract class ItemMatcher {

    public abstract boolean accepts(Object owner);

    public abstract Continuation[] extract(Object owner);
}
