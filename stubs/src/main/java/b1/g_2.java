// Stand-in for the Google Mobile Ads SDK's AdRequest (shrunk b1.g_2); a_2 is its Builder, m() is
// build().
package b1;

public class g_2 {
    public static class a_2 {
        public a_2() {
        }

        public g_2 m() {
            return new g_2();
        }
    }
}
