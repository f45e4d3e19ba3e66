// Stands in for AppCompat's AppCompatResources (shrunk g.a_2).
package g;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Calls Context directly, unlike AppCompat, which also supports older API levels.
 */
public final class a_2 {
    public static ColorStateList a(Context context, int resId) {
        return context.getColorStateList(resId);
    }

    public static Drawable b(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
