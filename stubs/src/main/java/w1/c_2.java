// Stand-in for the Google Mobile Ads SDK's RewardedAd (shrunk w1.c_2). There is no ad network: a
// load fails with "no fill" unless a test sets testFill; a shown ad grants testReward "coins" and
// closes at once.
package w1;

import android.app.Activity;
import android.content.Context;

import b1.g_2;
import b1.l_2;
import b1.m_2;
import b1.p_2;

public class c_2 {
    /** Set by a test to have loads succeed. */
    public static boolean testFill;
    /** The amount a shown ad grants. */
    public static int testReward = 10;

    private l_2 callback;

    /** load(context, adUnitId, request, loadCallback) */
    public static void b(Context context, String adUnitId, g_2 request, d_2 loadCallback) {
        // Either callback runs at once on the calling thread, where the SDK loads over the network
        // and calls back later.
        if (testFill) {
            loadCallback.b(new c_2());
        } else {
            loadCallback.a(new m_2(3, "No fill."));
        }
    }

    /** setFullScreenContentCallback */
    public void c(l_2 callback) {
        this.callback = callback;
    }

    /** setImmersiveMode */
    public void d(boolean immersive) {
    }

    /** show(activity, rewardListener) */
    public void e(Activity activity, p_2 rewardListener) {
        if (callback != null) {
            callback.f();
        }
        rewardListener.a(new b_2("coins", testReward));
        if (callback != null) {
            callback.b();
        }
    }
}
