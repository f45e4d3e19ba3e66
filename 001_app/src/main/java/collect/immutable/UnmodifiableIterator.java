/*
 * Base for iterators whose remove throws UnsupportedOperationException, so iterating cannot change
 * the source.
 */
package collect.immutable;

import java.util.Iterator;

public abstract class UnmodifiableIterator implements Iterator 
{
    protected UnmodifiableIterator() { }

    public final void remove()
    {
        throw new UnsupportedOperationException();
    }
}
