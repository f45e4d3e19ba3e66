// Stands in for kotlin's Result (an inline class: a value, or a failure holding the throwable),
// under its shrunk name.
package x4;

public final class s_2 {
    public static final a_2 b = new a_2();

    /** Result.Companion. */
    public static final class a_2 {
    }

    /** A failed result. */
    public static final class b_2 {
        public final Throwable exception;

        b_2(Throwable exception) {
            this.exception = exception;
        }
    }

    /** The boxed form of a result is the value itself. */
    public static Object b(Object value) {
        return value;
    }
}
