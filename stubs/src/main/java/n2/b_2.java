// Stand-in for the Google Mobile Ads SDK's RewardedAd as shrunk in 002 (n2.b_2). There is no ad
// network: a load fails with "no fill" unless a test sets testFill; a shown ad grants testReward
// "coins" and closes at once.
package n2;

import android.app.Activity;
import android.content.Context;

import x1.f_2;
import x1.l_2;
import x1.m_2;

public class b_2 {
    /** Set by a test to have loads succeed. */
    public static boolean testFill;
    /** The amount a shown ad grants. */
    public static int testReward = 10;

    private l_2 callback;

    /** load(context, adUnitId, request, loadCallback) */
    public static void a(Context context, String adUnitId, f_2 request, c_2 loadCallback) {
        if (testFill) {
            loadCallback.b(new b_2());
        } else {
            loadCallback.a(new m_2(3, "No fill."));
        }
    }

    /** setFullScreenContentCallback */
    public void b(l_2 callback) {
        this.callback = callback;
    }

    /** show(activity, rewardListener) */
    public void c(Activity activity, d_2 rewardListener) {
        if (callback != null) {
            callback.e();
        }
        // Grants the reward at once with no ad shown; the SDK calls the listener once the user
        // earns it.
        rewardListener.a(new a_2("coins", testReward));
        if (callback != null) {
            callback.b();
        }
    }
}
