// Stands in for dagger's Preconditions as shrunk into the datatransport runtime.
package di;

public final class Preconditions {
    public static Object checkNotNull(Object reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }
}
