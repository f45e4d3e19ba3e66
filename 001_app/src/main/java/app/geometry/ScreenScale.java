/*
 * Converts a scale pair into units of a 1280-wide reference, doubled and optionally multiplied;
 * e.g. 640 gives 1.0, and with additionalScale 0.5 it gives 0.5.
 */
package app.geometry;

public class ScreenScale {
    public final float scaleX, scaleY;

    public ScreenScale(float scaleX, float scaleY) {
        this.scaleX = (scaleX * 2) / 1280.0f;
        this.scaleY = (scaleY * 2) / 1280.0f;
    }

    public ScreenScale(float scaleX, float scaleY, float additionalScale) {
        this.scaleX = ((scaleX * 2) / 1280.0f) * additionalScale;
        this.scaleY = ((scaleY * 2) / 1280.0f) * additionalScale;
    }
}
