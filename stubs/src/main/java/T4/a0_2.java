// Stands in for kotlinx.coroutines' DispatchException (wraps what a dispatcher threw), under its shrunk name.
package T4;

public final class a0_2 extends RuntimeException {
    public a0_2(Throwable cause) {
        super(cause);
    }
}
