// Stand-in for the Google Mobile Ads SDK's LoadAdError as shrunk in 002 (x1.m_2): c() is the
// message. Code 3 is "no fill".
package x1;

public class m_2 extends a_2 {
    private final int code;
    private final String message;

    public m_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String c() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
