/*
 * Base for read-only collections. Every mutator is final and always throws
 * UnsupportedOperationException, so subclasses only supply contains, size and copyTo. A subclass
 * may also expose a backing array through getBackingArray; toArray then copies its
 * getFromIndex..getToIndex range directly instead of calling copyTo.
 */
package collect;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

import javax.annotation.CheckForNull;

public abstract class ImmutableCollection<E> extends AbstractCollection<E> implements Serializable {
    private static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * Returning null, the default, turns off the direct-copy path in toArray.
     */
    @CheckForNull
    Object[] getBackingArray() {
        return null;
    }

    /**
     * The default throws, so any subclass that returns a non-null backing array must override this
     * and getToIndex.
     */
    int getFromIndex() {
        throw new UnsupportedOperationException();
    }

    int getToIndex() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object[] toArray() {
        return this.toArray(EMPTY_ARRAY);
    }

    @Override
    public final Object[] toArray(Object[] other) {
        // The result always has the runtime type of the given array. When that array is big enough
        // it is filled in place.
        Objects.requireNonNull(other);
        int size = this.size();
        int providedSize = other.length;
        // When the given array is too small, a new one of exactly size elements with the same
        // component type is created, or the backing range is copied straight into that type.
        if (providedSize < size) {
            Object[] internalArray = this.getBackingArray();
            if (internalArray != null) {
                return Arrays.copyOfRange(internalArray, this.getFromIndex(), this.getToIndex(), other.getClass());
            }

            other = (Object[]) Array.newInstance(other.getClass().getComponentType(), size);
        } else if (providedSize > size) {
            // A larger array gets null right after the last element to mark where the collection
            // ends; slots past it are left untouched.
            other[size] = null;
        }

        this.copyTo(other, 0);
        return other;
    }

    @Override
    public abstract boolean contains(@CheckForNull Object object);

    /**
     * Writes the elements into dest starting at offset. toArray always starts at 0 and ignores the
     * returned int.
     */
    abstract int copyTo(Object[] dest, int offset);

    ImmutableCollection() {
    }

    @Override
    @Deprecated
    public final boolean add(E e) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean remove(@CheckForNull Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(Collection<? extends E> newElements) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean removeAll(Collection<?> oldElements) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean retainAll(Collection<?> elementsToKeep) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }
}
