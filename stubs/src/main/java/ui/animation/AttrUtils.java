// Stands in for Material Components' MotionUtils.resolveThemeDuration, under its shrunk name.
package ui.animation;

import android.content.Context;
import android.util.TypedValue;

final class AttrUtils {
    /** The integer theme attribute attr, or defaultValue when the theme does not set it. */
    static int resolveDuration(Context context, int attr, int defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
            return value.data;
        }
        return defaultValue;
    }
}
