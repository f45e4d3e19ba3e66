// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback as shrunk in 002 (g2.b_2):
// b(ad) loaded, a(error) failed.
package g2;

public abstract class b_2 {
    public void b(a_2 ad) {
    }

    public void a(x1.m_2 error) {
    }
}
