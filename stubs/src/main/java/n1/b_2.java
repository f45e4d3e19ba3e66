// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback (shrunk n1.b_2): b(ad)
// loaded, a(error) failed.
package n1;

public abstract class b_2 {
    public void b(Object ad) {
    }

    public void a(b1.m_2 error) {
    }
}
