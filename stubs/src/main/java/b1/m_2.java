// Stand-in for the Google Mobile Ads SDK's LoadAdError (shrunk b1.m_2). Code 3 is "no fill".
package b1;

public class m_2 extends b_2 {
    public m_2(int code, String message) {
        super(code, message);
    }
}
