// Stands in for AndroidX core's ColorUtils.setAlphaComponent, under its shrunk name (001 style).
package graphics;

public final class ColorChannels {
    /** The colour with its alpha replaced by alpha (0..255). */
    public static int setAlpha(int color, int alpha) {
        return ui.compat.ColorCompat.setAlphaComponent(color, alpha);
    }
}
