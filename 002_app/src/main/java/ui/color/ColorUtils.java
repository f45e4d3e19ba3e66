/*
 * Static helpers for packed ARGB colour ints: alpha scaling, blending, a light/dark test and
 * theme-attribute lookups, which are passed to ThemeResolver.
 */
package ui.color;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import ui.compat.ColorCompat;
import ui.theme.ThemeResolver;

public class ColorUtils {

    /**
     * Scales the colour's own alpha by alpha/255 using integer division. For example, base alpha
     * 128 with alpha 128 gives 128 × 128 / 255 = 64.
     */
    public static int withAlpha(int color, int alpha) {
        int baseAlpha = Color.alpha(color);
        int multipliedAlpha = baseAlpha * alpha / 255;
        return ColorCompat.setAlphaComponent(color, multipliedAlpha);
    }

    public static int resolveColor(Context context, int attr, int fallback) {
        TypedValue color = ThemeResolver.resolveAttr(context, attr);
        if (color != null) return color.data;
        return fallback;
    }

    /**
     * color2's alpha is scaled by ratio, and then color2 is composited over color1. For example,
     * alpha 255 with ratio 0.4 rounds to 102.
     */
    public static int blendColor(int color1, int color2, float ratio) {
        int alpha = Math.round(Color.alpha(color2) * ratio);
        color2 = ColorCompat.setAlphaComponent(color2, alpha);
        return compositeColor(color1, color2);
    }

    public static int blendViewColors(View v, int col1, int col2, float ratio) {
        int color1 = getViewAttr(v, col1);
        int color2 = getViewAttr(v, col2);
        return blendColor(color1, color2, ratio);
    }

    public static int resolveString(Context context, int attr, String fallback) {
        return ThemeResolver.resolveStringAttr(context, attr, fallback);
    }

    public static int getViewAttr(View view, int attr) {
        return ThemeResolver.resolveViewAttr(view, attr);
    }

    public static int resolveViewColor(View view, int attr, int fallback) {
        return resolveColor(view.getContext(), attr, fallback);
    }

    /**
     * A value of 0 is reported as not light without computing its luminance; any other colour
     * counts as light when its luminance is above 0.5.
     */
    public static boolean isLight(int c) {
        if (c != 0) {
            double luminance = ColorCompat.calculateLuminance(c);
            return luminance > 0.5;
        }
        return false;
    }

    /**
     * The arguments reach ColorCompat in the opposite order, background first and foreground
     * second.
     */
    public static int compositeColor(int foreground, int background) {
        return ColorCompat.compositeColors(background, foreground);
    }

}
