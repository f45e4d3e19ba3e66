// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback as shrunk in 002 (x1.l_2), a
// concrete class: b() dismissed, c(error) failed to show, e() showed.
package x1;

public class l_2 {
    public void b() {
    }

    public void c(a_2 error) {
    }

    public void e() {
    }
}
