// Stand-in for the Google Mobile Ads SDK's MobileAds as shrunk in 002 (x1.o_2): a(context,
// listener) is initialize, reporting at once with no mediation adapters; b(volume) is setAppVolume.
package x1;

import android.content.Context;

public final class o_2 {
    private static float appVolume = 1.0f;

    private o_2() {
    }

    public static void a(Context context, c2.c_2 listener) {
        if (listener != null) {
            listener.a(new c2.b_2());
        }
    }

    public static void b(float volume) {
        // The volume is only stored here; the SDK applies it to ad audio.
        appVolume = volume;
    }
}
