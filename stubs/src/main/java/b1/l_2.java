// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (shrunk b1.l_2), a concrete
// class: b() dismissed, d(error) failed to show, f() showed.
package b1;

public class l_2 {
    public void b() {
    }

    public void d(b_2 error) {
    }

    public void f() {
    }
}
