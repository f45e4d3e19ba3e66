// Stands in for Play services' Objects helper (equal, hashCode), under its 001 shrunk name.
package common;

import java.util.Arrays;

public final class EqualityUtils {
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int hashOf(Object[] values) {
        return Arrays.hashCode(values);
    }
}
