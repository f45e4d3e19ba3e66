// Stand-in for the Google Mobile Ads SDK's OnUserEarnedRewardListener (shrunk name).
package b1;

public interface p_2 {
    void a(w1.b_2 rewardItem);
}
