// Stands in for AndroidX core's Preconditions helper, under its shrunk name.
package app.util;

public final class Checks {
    public static <T> T check(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
