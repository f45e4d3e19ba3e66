/*
 * Read-only list iterator over a fixed size. position is a cursor between elements, running from 0
 * to size, and subclasses supply elementAt. next reads at the cursor and then advances, while
 * previous steps back and then reads, so calling next and then previous returns the same element.
 */
package collect;

import java.util.NoSuchElementException;

abstract class IndexedListIterator extends UnmodifiableListIterator {
    private final int size;
    private int position;

    protected IndexedListIterator(int size, int position) {
        // The start position is checked against size here, once. hasNext becomes false when
        // position reaches size.
        Preconditions.checkPositionIndex(position, size, "index");
        this.size = size;
        this.position = position;
    }

    protected abstract Object elementAt(int position);

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            return this.elementAt(this.position++);
        }
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final Object previous() {
        if (!this.hasPrevious()) {
            throw new NoSuchElementException();
        } else {
            return this.elementAt(--this.position);
        }
    }

    @Override
    public final int previousIndex() {
        return this.position - 1;
    }
}
