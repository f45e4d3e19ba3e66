/*
 * Base for list iterators that adds read-only behaviour to the plain iterator: add and set also
 * throw UnsupportedOperationException, leaving only navigation.
 */
package collect.immutable;

import java.util.ListIterator;

public abstract class UnmodifiableListIterator extends UnmodifiableIterator implements ListIterator
{
    protected UnmodifiableListIterator() { }

    public final void add(Object object)
    {
        throw new UnsupportedOperationException();
    }

    public final void set(Object object)
    {
        throw new UnsupportedOperationException();
    }
}
