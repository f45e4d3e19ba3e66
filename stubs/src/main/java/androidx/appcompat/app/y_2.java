// Stands in for a shrunk null-check helper (kotlin Intrinsics-style) that the 001 sign-in builder calls.
package androidx.appcompat.app;

public final class y_2 {
    public static void a(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
