// Stands in for Play services' Objects helper (equal, hashCode), under its shrunk name.
package v2;

import java.util.Arrays;

public final class o_2 {
    public static boolean a(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int b(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
