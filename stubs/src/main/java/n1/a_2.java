// Stand-in for the Google Mobile Ads SDK's InterstitialAd (shrunk n1.a_2). There is no ad network:
// a load fails with "no fill" unless a test sets testFill, and a shown ad closes at once.
package n1;

import android.app.Activity;
import android.content.Context;

import b1.g_2;
import b1.l_2;
import b1.m_2;

public class a_2 {
    /** Set by a test to have loads succeed. */
    public static boolean testFill;

    private l_2 callback;

    /** load(context, adUnitId, request, loadCallback) */
    public static void b(Context context, String adUnitId, g_2 request, b_2 loadCallback) {
        // Answers synchronously, ignoring the other arguments; the SDK loads over the network and
        // answers later.
        if (testFill) {
            loadCallback.b(new a_2());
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

    /** show(activity) */
    public void e(Activity activity) {
        if (callback != null) {
            callback.f();
            callback.b();
        }
    }
}
