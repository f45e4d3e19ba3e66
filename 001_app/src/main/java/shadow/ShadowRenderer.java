/*
 * Paints soft shadows on an Android Canvas from three shades of one base colour: a vertical linear
 * gradient for rectangle edges and a radial gradient for arcs. setShadowColor computes the shades
 * and recolours arcPaint; the constructor calls it. The gradient colour and stop arrays are static
 * and rewritten on every draw, so all instances share them. Each draw modifies the caller's RectF
 * and applies the matrix within a save/restore pair.
 */
package shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import app.color.ColorChannels;

public class ShadowRenderer {
    private static final int[] LINEAR_COLORS = new int[3];

    private static final float[] LINEAR_POSITIONS = new float[] { 0f, 0.5f, 1f };

    private static final int[] RADIAL_COLORS = new int[4];

    /**
     * Entries 1 and 2 are recomputed per arc draw from the shadow size.
     */
    private static final float[] RADIAL_POSITIONS = new float[] { 0f, 0f, 0.5f, 1f };

    private final Paint radialPaint;

    private final Paint linearPaint;

    private final Paint erasePaint;

    private final Paint arcPaint;

    private final Path path = new Path();

    private int darkColor;

    private int midColor;

    private int lightColor;

    public ShadowRenderer() {
        this(Color.BLACK);
    }

    /**
     * For a non-negative sweep, the wedge from the centre along the arc is built, the rect is
     * grown by shadowSize, and the wedge is clipped out, so only the ring outside the arc is
     * painted, dark at the inner edge fading to light.
     */
    public void drawArcShadow(Canvas canvas, Matrix matrix, RectF rect, int shadowSize, float startAngle, float sweepAngle) {
        int negativeSweep = 0;
        if (sweepAngle < 0f) {
            negativeSweep = 1;
        }
        Path path = this.path;
        // A negative sweep keeps the whole oval and reverses the gradient.
        if (negativeSweep != 0) {
            int[] colors = RADIAL_COLORS;
            colors[0] = 0;
            colors[1] = this.lightColor;
            colors[2] = this.midColor;
            colors[3] = this.darkColor;
        } else {
            path.rewind();
            path.moveTo(rect.centerX(), rect.centerY());
            path.arcTo(rect, startAngle, sweepAngle);
            path.close();
            float inset = (float) (-shadowSize);
            // A negative inset grows the rect: 100 wide with shadowSize 10 becomes 120 wide.
            rect.inset(inset, inset);
            int[] colors = RADIAL_COLORS;
            colors[0] = 0;
            colors[1] = this.darkColor;
            colors[2] = this.midColor;
            colors[3] = this.lightColor;
        }
        float width = rect.width() / 2f;
        // Stops before building a RadialGradient with a radius of zero or less.
        if (width <= 0f) {
            return;
        }
        // The fraction of the radius where the shadow ring starts: radius 60 and shadowSize 10
        // give 0.833, with the mid stop at 0.917.
        float innerStop = 1f - (((float) shadowSize) / width);
        float[] positions = RADIAL_POSITIONS;
        positions[1] = innerStop;
        positions[2] = innerStop + ((1f - innerStop) / 2f);
        this.radialPaint.setShader(new RadialGradient(rect.centerX(), rect.centerY(), width, RADIAL_COLORS, positions, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        // Scales y by height/width so the circular gradient stretches into an ellipse matching the
        // rect.
        canvas.scale(1f, rect.height() / rect.width());
        if (negativeSweep == 0) {
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, this.erasePaint);
        }
        canvas.drawArc(rect, startAngle, sweepAngle, true, this.radialPaint);
        canvas.restore();
    }

    /**
     * Growing the bottom and then shifting up leaves the bottom in place and raises the top: top
     * 50, bottom 100, size 10 gives 40..100, shaded light at the top to dark at the bottom.
     */
    public void drawRectShadow(Canvas canvas, Matrix matrix, RectF rect, int shadowSize) {
        rect.bottom += (float) shadowSize;
        rect.offset(0f, -((float) shadowSize));
        int[] colors = LINEAR_COLORS;
        colors[0] = this.lightColor;
        colors[1] = this.midColor;
        colors[2] = this.darkColor;
        this.linearPaint.setShader(new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, LINEAR_COLORS, LINEAR_POSITIONS, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rect, this.linearPaint);
        canvas.restore();
    }

    public android.graphics.Paint getArcPaint() {
        return this.arcPaint;
    }

    /**
     * Only later draws use the new shades, since the gradients are rebuilt on each call.
     */
    public void setShadowColor(int color) {
        int dark = ColorChannels.channel(color, 68);
        this.darkColor = dark;
        int mid = ColorChannels.channel(color, 20);
        this.midColor = mid;
        int light = ColorChannels.channel(color, 0);
        this.lightColor = light;
        this.arcPaint.setColor(dark);
    }

    /**
     * arcPaint must exist before setShadowColor colours it; linearPaint copies radialPaint after
     * its fill style is set, so both share flags and style.
     */
    public ShadowRenderer(int color) {
        Paint arc = new Paint();
        this.arcPaint = arc;
        Paint radial = new Paint(4);
        this.radialPaint = radial;
        Paint erase = new Paint();
        this.erasePaint = erase;
        setShadowColor(color);
        erase.setColor(0);
        radial.setStyle(Paint.Style.FILL);
        this.linearPaint = new Paint(radial);
    }
}
