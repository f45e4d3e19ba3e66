// Stands in for the Play services / AndroidX Preconditions helper, under its shrunk name.
package common;

public final class Checks {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
