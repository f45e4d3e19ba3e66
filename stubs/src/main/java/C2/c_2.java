// Stand-in for Guava's ImmutableList as shrunk into the app (C2.c_2): p(e) and q(a, b, c, d) are
// the of(...) factories.
package C2;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;

public final class c_2<E> extends AbstractList<E> {
    private final List<E> items;

    private c_2(List<E> items) {
        this.items = items;
    }

    @SafeVarargs
    private static <E> c_2<E> of(E... items) {
        for (E item : items) {
            if (item == null) {
                throw new NullPointerException("null element");
            }
        }
        return new c_2<>(Arrays.asList(items.clone()));
    }

    public static <E> c_2<E> p(E e1) {
        return of(e1);
    }

    public static <E> c_2<E> q(E e1, E e2, E e3, E e4) {
        return of(e1, e2, e3, e4);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
