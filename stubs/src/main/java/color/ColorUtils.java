// Stands in for Material Components' MaterialColors (theme colour lookup and layering), under its shrunk name.
package color;

import android.content.Context;
import android.graphics.Color;

import ui.compat.ColorCompat;
import ui.theme.ThemeResolver;

public final class ColorUtils {
    public static int resolveColor(Context context, int attr, int fallback) {
        android.util.TypedValue value = ThemeResolver.resolveAttr(context, attr);
        // This takes value.data as it is; MaterialColors resolves a value that names a colour
        // resource through that resource.
        return value != null ? value.data : fallback;
    }

    /** overlay, its alpha scaled by fraction, drawn over background. */
    public static int blend(int background, int overlay, float fraction) {
        int alpha = Math.round(Color.alpha(overlay) * fraction);
        return ColorCompat.compositeColors(ColorCompat.setAlphaComponent(overlay, alpha), background);
    }

    /** foreground drawn over background. */
    public static int composite(int background, int foreground) {
        return ColorCompat.compositeColors(foreground, background);
    }
}
