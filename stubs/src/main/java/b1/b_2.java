// Stand-in for the Google Mobile Ads SDK's AdError (shrunk b1.b_2): a() code, c() message.
package b1;

public class b_2 {
    private final int code;
    private final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String c() {
        return message;
    }

    @Override
    public String toString() {
        // This gives plain text; the SDK's AdError prints itself as JSON.
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
