/*
 * Implements a two-way list cursor over positions 0 to size, and leaves element access to the
 * subclass's get.
 */
package collect.immutable;

import base.Preconditions;
import java.util.NoSuchElementException;

/** Basic implementation of {@code ListIterator} that takes advantage of {@code UnmodifiableListIterator}. */
abstract class IndexedListIterator extends UnmodifiableListIterator 
{
    private final int size;
    /**
     * The cursor sits between elements: next reads at index and then advances, while previous
     * steps back and then reads. With size 3 at position 3, hasNext is false and previous returns
     * get(2), leaving index at 2.
     */
    private int index;

    protected IndexedListIterator(int size, int position)
    {
        Preconditions.checkPositionIndex(position, size);
        this.size = size;
        this.index = position;
    }

    protected abstract Object get(int index);
    public final boolean hasNext() 
    {
        return index < size;
    }

    public final Object next() 
    {
        if (index < size)
        {
            return get(index++);
        }
        else 
        {
            throw new NoSuchElementException();
        }
    }

    public final int nextIndex() 
    {
        return index;
    }

    public final boolean hasPrevious() 
    {
        return index > 0;
    }

    @Override
    public final Object previous() 
    {
        if (index > 0)
        {
            return get(--index);
        }
        else 
        {
            throw new NoSuchElementException();
        }
    }

    @Override
    public final int previousIndex() {
        // Returns -1 when the cursor is at the start.
        return index - 1;
    }
}
