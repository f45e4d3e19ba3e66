// Stands in for Guava's ImmutableCollection (the 001 copy is missing), under the package the
// 001 fragment names: a collection that refuses every change.
package collect.immutable;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Collection;

public abstract class ImmutableCollection extends AbstractCollection implements Serializable {
    /** The backing array when the elements sit in one, else null. */
    Object[] internalArray() {
        return null;
    }

    int computeOffset() {
        throw new UnsupportedOperationException();
    }

    int computeEnd() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean add(Object e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection newElements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(Collection oldElements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(Collection elementsToKeep) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }
}
