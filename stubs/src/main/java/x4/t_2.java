// Stands in for kotlin's createFailure, under its shrunk name.
package x4;

public final class t_2 {
    public static Object a(Throwable exception) {
        return new s_2.b_2(exception);
    }
}
