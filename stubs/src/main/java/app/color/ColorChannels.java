// Stands in for AndroidX core's ColorUtils.setAlphaComponent, under its shrunk name (001 shadow).
package app.color;

public final class ColorChannels {
    /** The colour with its alpha replaced by alpha (0..255). */
    public static int channel(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
