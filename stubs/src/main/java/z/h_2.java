// Stands in for AndroidX core's ResourcesCompat font calls (shrunk z.h_2): getCachedFont = c,
// getFont = g, getFont with a callback = i; the platform loads the font resource.
package z;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

public final class h_2 {
    /** FontCallback: g = onFontRetrieved, f = onFontRetrievalFailed. */
    public abstract static class e_2 {
        public abstract void g(Typeface typeface);

        public abstract void f(int reason);
    }

    /** No font cache stands behind this, so nothing is cached. */
    public static Typeface c(Context context, int id) {
        return null;
    }

    public static Typeface g(Context context, int id) throws Resources.NotFoundException {
        return context.isRestricted() ? null : context.getResources().getFont(id);
    }

    public static void i(Context context, int id, final e_2 callback, Handler handler) throws Resources.NotFoundException {
        final Typeface typeface = g(context, id);
        Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        target.post(new Runnable() {
            @Override
            public void run() {
                if (typeface != null) {
                    callback.g(typeface);
                } else {
                    // A restricted context fails here with the same reason as a failed load, while
                    // AndroidX reports a separate security-violation reason.
                    callback.f(-3);
                }
            }
        });
    }
}
