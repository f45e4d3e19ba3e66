// Stand-in for Google UMP's FormError as shrunk in 002 (w4.e_2): a() error code.
package w4;

public class e_2 {
    private final int code;
    private final String message;

    public e_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    @Override
    public String toString() {
        return "FormError{code=" + code + ", message=" + message + "}";
    }
}
