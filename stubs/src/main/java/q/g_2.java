// Stands in for AndroidX collection's SimpleArrayMap (keyAt = i, valueAt = m), under its shrunk name.
package q;

import java.util.ArrayList;

public class g_2<K, V> {
    private final ArrayList<K> keys;
    private final ArrayList<V> values;

    public g_2() {
        this(0);
    }

    public g_2(int capacity) {
        keys = new ArrayList<>(capacity);
        values = new ArrayList<>(capacity);
    }

    public int size() {
        return keys.size();
    }

    public K i(int index) {
        return keys.get(index);
    }

    public V m(int index) {
        return values.get(index);
    }

    public V put(K key, V value) {
        int index = keys.indexOf(key);
        if (index >= 0) {
            return values.set(index, value);
        }
        // New keys go last, so indices follow insertion order; SimpleArrayMap keeps entries
        // ordered by key hash.
        keys.add(key);
        values.add(value);
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(keys.get(i)).append('=').append(values.get(i));
        }
        return sb.append('}').toString();
    }
}
