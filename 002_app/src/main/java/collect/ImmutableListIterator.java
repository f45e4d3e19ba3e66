/*
 * Adapts IndexedListIterator to an ImmutableList by reading each position through list.get, with
 * the size fixed when the iterator is created.
 */
package collect;

final class ImmutableListIterator extends IndexedListIterator {
    private final ImmutableList list;

    ImmutableListIterator(ImmutableList list, int index) {
        super(list.size(), index);
        this.list = list;
    }

    @Override
    protected final Object elementAt(int index) {
        return list.get(index);
    }
}
