/*
 * Provides read-only lists backed by an object array, plus views over index ranges of such lists.
 * The factories go through fromArrayPrefix, which returns the shared empty list for size zero and
 * otherwise wraps the array in RegularImmutableList. The varargs factories first reject null
 * elements. Queries such as hashCode, indexOf and copyInto are built only on size() and get(), so
 * a subclass supplies those plus its offset data. subList returns an inner SubList that forwards
 * reads to the enclosing list with a shifted index, and the index-based mutators throw
 * UnsupportedOperationException.
 */
package collect.immutable;

import base.Preconditions;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess 
{
    /**
     * Reads each element through the list's own get, so the same iterator serves array-backed
     * lists and sublist views.
     */
    private static final class ListItr extends IndexedListIterator 
    {
        private final ImmutableList list;

        ListItr(ImmutableList list, int index) 
        {
            super(list.size(), index);
            this.list = list;
        }

        protected Object get(int index) 
        {
            return list.get(index);
        }
    }

    /**
     * View of length elements starting at offset in the enclosing list; it holds no array of its
     * own and reads through ImmutableList.this.
     */
    private final class SubList extends ImmutableList
    {
        final transient int offset;
        final transient int length;

        SubList(int offset, int length) 
        {
            this.offset = offset;
            this.length = length;
        }

        int computeOffset()
        {
            return ImmutableList.this.computeOffset() + offset;
        }

        public Object get(int index) 
        {
            // The index is checked against this view's length before it is shifted, so an index
            // past the view's end fails even when the enclosing list has more elements.
            Preconditions.checkElementIndex(index, length);
            return ImmutableList.this.get(index + offset);
        }

        public int size() 
        {
            return length;
        }

        public ImmutableList subList(int fromIndex, int toIndex) 
        {
            Preconditions.checkPositionIndexes(fromIndex, toIndex, length);
            // Maps the range onto the enclosing list instead of wrapping this view, so views never
            // nest more than one level: on a list of 10, subList(2, 7) gives offset 2, and its
            // subList(1, 3) becomes the enclosing list's subList(3, 5).
            return ImmutableList.this.subList(fromIndex + offset, toIndex + offset);
        }

        int computeEnd()
        {
            return ImmutableList.this.computeOffset() + offset + length;
        }

        Object[] internalArray() 
        {
            return ImmutableList.this.internalArray();
        }
    }

    /**
     * Shared iterator handed out for every empty list; it sits at position 0 of the empty list, so
     * it has no next or previous element.
     */
    private static final UnmodifiableListIterator emptyListIterator = new ListItr(RegularImmutableList.EMPTY, 0);
    ImmutableList() { }

    static ImmutableList fromArray(Object[] array) 
    {
        return fromArrayPrefix(array, array.length);
    }

    /**
     * Only the first size slots count as elements, and the array is stored as-is rather than
     * copied, so the caller must not change it afterward.
     */
    static ImmutableList fromArrayPrefix(Object[] array, int size)
    {
        switch (size)
        {
            case 0 :
                return ImmutableList.empty();
            default :
                return new RegularImmutableList(array, size);
        }
    }

    private static ImmutableList fromVarargs(Object... varargs)
    {
        // Throws NullPointerException naming the index of the first null argument; the varargs
        // array itself becomes the backing store.
        return fromArray(ObjectArrays.checkElementsNotNull(varargs));
    }

    public static ImmutableList empty() 
    {
        return RegularImmutableList.EMPTY;
    }

    public static ImmutableList ofOne(Object e0) 
    {
        return fromVarargs(e0);
    }
    
    public static ImmutableList ofFour(Object e0, Object e1, Object e2, Object e3)
    {
        return fromVarargs(e0, e1, e2, e3);
    }

    public final void add(int index, Object element) 
    {
        throw new UnsupportedOperationException();
    }

    public final boolean addAll(int index, Collection newElements) 
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Fills target from offset and returns the next free slot: with size 3 and offset 2, slots 2
     * to 4 are written and 5 is returned. target needs room for offset + size entries.
     */
    int copyInto(Object[] target, int offset)
    {
        int s = size();
        int i = 0;
        while (i < s)
        {
            target[offset + i] = get(i);
            i++;
        }
        return offset + s;
    }

    public boolean contains(Object target) 
    {
        return indexOf(target) >= 0;
    }

    public boolean equals(Object obj)
    {
        return Lists.equalsImpl(this, obj);
    }

    public int hashCode()
    {
        // Starts at 1 and folds in each element with a multiplier of 31, the java.util.List
        // hashCode formula, so an empty list hashes to 1.
        int hash = 1;
        int size = size();
        int i = 0;
        while (i < size)
        {
            hash = 31 * hash + get(i).hashCode();
            i++;
        }
        return hash;
    }

    public int indexOf(Object target)
    {
        int i = -1;
        boolean target_is_null = target == null;
        // A null target returns -1 without searching, because get on a RegularImmutableList throws
        // instead of ever returning null.
        if (!target_is_null)
        {
            i = Lists.indexOfImpl(this, target);
        }
        return i;
    }

    public UnmodifiableIterator iterator() 
    {
        return listIterator();
    }

    public int lastIndexOf(Object target) 
    {
        int i = -1;
        boolean target_is_null = target == null;
        if (!target_is_null) 
        {
            i = Lists.lastIndexOfImpl(this, target);
        }
        return i;
    }

    public UnmodifiableListIterator listIterator() 
    {
        return listIterator(0);
    }

    public UnmodifiableListIterator listIterator(int index) 
    {
        // The position may equal size(), which means starting after the last element; an empty
        // list reuses the shared iterator instead of allocating a new one.
        Preconditions.checkPositionIndex(index, size());
        boolean is_empty = isEmpty();
        return is_empty ? emptyListIterator : new ListItr(this, index);
    }

    public ImmutableList subList(int fromIndex, int toIndex)
    {
        Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        boolean length_equal_to_size = length == size();
        // The full range returns this, and a zero-length range returns the shared empty list; for
        // an empty list the full-range test matches first, so this is returned. Only a proper,
        // non-empty slice allocates a view.
        return length_equal_to_size ? this : length == 0 ? empty() : createSubList(fromIndex, toIndex);
    }

    public final Object remove(int index)
    {
        throw new UnsupportedOperationException();
    }

    ImmutableList createSubList(int fromIndex, int toIndex) 
    {
        return new SubList(fromIndex, toIndex - fromIndex);
    }

    public final Object set(int index, Object element) 
    {
        throw new UnsupportedOperationException();
    }
}
