/*
 * Stores list elements in the first length slots of an array, which may be longer than the list
 * itself.
 */
package collect.immutable;

import base.Preconditions;
import java.util.Objects;

final class RegularImmutableList extends ImmutableList
{
    /**
     * Shared empty instance returned by ImmutableList.empty().
     */
    static final ImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);
    final transient Object[] array;
    private final transient int length;

    RegularImmutableList(Object[] array, int length)
    {
        this.array = array;
        this.length = length;
    }

    int computeOffset()
    {
        return 0;
    }

    Object[] internalArray()
    {
        return array;
    }

    public Object get(int index)
    {
        // Bounds come from length, not array.length, so slots past the list's size stay hidden.
        Preconditions.checkElementIndex(index, length);
        Object toReturn = array[index];
        // A null slot throws NullPointerException instead of being returned.
        Objects.requireNonNull(toReturn);
        return toReturn;
    }

    int computeEnd()
    {
        return length;
    }

    public int size()
    {
        return length;
    }

    int copyInto(Object[] object, int offset)
    {
        // Copies all elements in a single arraycopy call in place of the per-element loop in the
        // base class.
        System.arraycopy(array, 0, object, offset, length);
        return offset + length;
    }
}
