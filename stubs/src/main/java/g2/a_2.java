// Stand-in for the Google Mobile Ads SDK's InterstitialAd as shrunk in 002 (g2.a_2). There is no
// ad network: a load fails with "no fill" unless a test sets testFill, and a shown ad closes at once.
package g2;

import android.app.Activity;
import android.content.Context;

import x1.f_2;
import x1.l_2;
import x1.m_2;

public class a_2 {
    /** Set by a test to have loads succeed. */
    public static boolean testFill;

    private l_2 callback;

    /** load(context, adUnitId, request, loadCallback) */
    public static void a(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
        // Answers synchronously, ignoring the other arguments; the SDK loads over the network and
        // answers later.
        if (testFill) {
            loadCallback.b(new a_2());
        } else {
            loadCallback.a(new m_2(3, "No fill."));
        }
    }

    /** setFullScreenContentCallback */
    public void b(l_2 callback) {
        this.callback = callback;
    }

    /** show(activity) */
    public void d(Activity activity) {
        if (callback != null) {
            callback.e();
            callback.b();
        }
    }
}
