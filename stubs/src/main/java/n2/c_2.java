// Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback as shrunk in 002 (n2.c_2):
// b(ad) loaded, a(error) failed.
package n2;

public abstract class c_2 {
    public void a(x1.m_2 error) {
    }

    public void b(b_2 ad) {
    }
}
