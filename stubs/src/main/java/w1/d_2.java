// Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback (shrunk w1.d_2): b(ad) loaded,
// a(error) failed.
package w1;

public abstract class d_2 {
    public void b(Object ad) {
    }

    public void a(b1.m_2 error) {
    }
}
