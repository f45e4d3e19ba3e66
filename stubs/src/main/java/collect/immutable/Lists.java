// Stands in for Guava's Lists helpers (equalsImpl, indexOfImpl, lastIndexOfImpl), under the
// package the 001 fragment names.
package collect.immutable;

import java.util.List;
import java.util.Objects;

final class Lists {
    static boolean equalsImpl(List thisList, Object other) {
        if (other == thisList) {
            return true;
        }
        if (!(other instanceof List)) {
            return false;
        }
        List otherList = (List) other;
        int size = thisList.size();
        if (size != otherList.size()) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (!Objects.equals(thisList.get(i), otherList.get(i))) {
                return false;
            }
        }
        return true;
    }

    static int indexOfImpl(List list, Object element) {
        for (int i = 0; i < list.size(); i++) {
            if (Objects.equals(element, list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    static int lastIndexOfImpl(List list, Object element) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (Objects.equals(element, list.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
