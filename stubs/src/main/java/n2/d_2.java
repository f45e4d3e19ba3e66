// Stand-in for the Google Mobile Ads SDK's OnUserEarnedRewardListener as shrunk in 002.
package n2;

public interface d_2 {
    void a(a_2 rewardItem);
}
