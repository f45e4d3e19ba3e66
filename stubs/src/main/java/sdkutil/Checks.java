// Stands in for the Open Measurement SDK's argument check helper, under its shrunk name.
package sdkutil;

public final class Checks {
    public static void requireNotNull(Object reference, String message) {
        if (reference == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
