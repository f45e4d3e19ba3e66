// Stand-in for the Google Mobile Ads SDK's AdRequest as shrunk in 002 (x1.f_2); a_2 is its Builder,
// c() is build().
package x1;

public class f_2 {
    public static class a_2 {
        public a_2() {
        }

        public f_2 c() {
            return new f_2();
        }
    }
}
