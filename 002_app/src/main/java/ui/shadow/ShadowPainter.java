/*
 * Paints soft shadows on an Android Canvas, either around a pie-slice arc of an oval or along a
 * rectangle. Three shades derived from one base color feed radial and linear gradients. The
 * gradient color and stop arrays are static, shared by all instances and rewritten at the start of
 * each draw call. Both draw methods change the caller's RectF in place and apply the given matrix
 * inside a save/restore pair.
 */
package ui.shadow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public class ShadowPainter {

    private final Path arcPath;
    private final Paint clipPaint;
    private final Paint colorPaint;
    private final Paint arcPaint;
    private final Paint rectPaint;

    private int darkColor;
    private int midColor;
    private int lightColor;

    public ShadowPainter() {
        this(0xFF000000);
    }

    public ShadowPainter(int color) {
        this.arcPath = new Path();
        this.clipPaint = new Paint();
        this.colorPaint = new Paint();

        // setup parameters
        setBaseColor(color);
        clipPaint.setColor(0x00000000);

        // create gradient paints
        arcPaint = new Paint(Paint.DITHER_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);
        // rectPaint copies arcPaint, so it also dithers and fills.
        rectPaint = new Paint(arcPaint);
    }

    public void drawArcShadow(Canvas canvas, Matrix matrix, RectF rectF, int radius, float startAngle, float angle) {
        float[] radialStops = ShadowPainter.radialStops;
        int[] radialColors = ShadowPainter.radialColors;

        // boolean to determine if the radial gradient should be drawn inside or outside the circle
        boolean drawInside = false;

        Path path = arcPath;

        // a negative angle draws the shadow inside the oval
        if (angle < 0) {
            // change colors
            drawInside = true;
            // set colors for an internal gradient (starts with fully transparent and gradually gets darker)
            radialColors[0] = 0;
            radialColors[1] = lightColor;
            radialColors[2] = midColor;
            radialColors[3] = darkColor;
        } else {
            // rewinds the arc path
            path.rewind();
            // start the path at the oval center
            path.moveTo(rectF.centerX(), rectF.centerY());
            // makes the path a pie slice
            path.arcTo(rectF, startAngle, angle);
            path.close();

            // grow the oval outwards by the shadow radius
            float inset = -radius;
            // A negative inset grows the caller's rect by radius on every side; a 100 by 100 oval
            // with radius 10 becomes 120 by 120.
            rectF.inset(inset, inset);

            // sets the colors for an external gradient (transparent center, then dark fading to transparent)
            radialColors[0] = 0;
            radialColors[1] = darkColor;
            radialColors[2] = midColor;
            radialColors[3] = lightColor;
        }

        // The gradient radius comes from the width only; the height is handled later by the canvas
        // scale.
        float radiusSize = rectF.width() / 2;
        // nothing to draw for an empty oval
        if (radiusSize <= 0) return;

        // calculate gradient stops from pixels
        float insetRatio = 1 - (radius / radiusSize);
        // For radius 10 and radiusSize 60, insetRatio is about 0.833 and blurRation about 0.167,
        // giving stops 0, 0.833, about 0.917 and 1. The color change therefore falls in the outer
        // band, which is radius pixels wide.
        float blurRation = 1 - insetRatio;
        radialStops[1] = insetRatio;
        radialStops[2] = insetRatio + blurRation / 2;

        RadialGradient radialGradient = new RadialGradient(
                rectF.centerX(),
                rectF.centerY(),
                radiusSize,
                radialColors,
                radialStops,
                Shader.TileMode.CLAMP
        );

        arcPaint.setShader(radialGradient);

        canvas.save();
        canvas.concat(matrix);
        // Scales the vertical axis by the height-to-width ratio, for example 0.5 for a 200 by 100
        // oval.
        canvas.scale(1, rectF.height() / rectF.width());

        if (!drawInside) {
            // DIFFERENCE removes the pie slice built above from the drawable area, so the shadow
            // shows only in the grown ring outside it. For a negative angle the path is not
            // rebuilt and no clip is applied.
            canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
            canvas.drawPath(arcPath, clipPaint);
        }

        canvas.drawArc(rectF, startAngle, angle, true, arcPaint);
        canvas.restore();
    }

    /**
     * The two rect steps below move the top up by radius and leave the bottom where it was, so top
     * 100, bottom 200 and radius 10 give top 90, bottom 200. The gradient then runs down the rect
     * from lightColor through midColor at the halfway stop to darkColor.
     */
    public void drawRectShadow(Canvas canvas, Matrix matrix, RectF rectF, int radius) {
        float[] stops = ShadowPainter.linearStops;
        int[] colors = ShadowPainter.linearColors;

        // extend the rectangle bottom by the radius
        rectF.bottom += radius;

        // shift the rectangle up by the radius
        rectF.offset(0, -radius);

        // prepare colors to be used in the gradient
        colors[0] = lightColor;
        colors[1] = midColor;
        colors[2] = darkColor;

        // create gradient
        LinearGradient linearGradient = new LinearGradient(
                rectF.left,
                rectF.top,
                rectF.left,
                rectF.bottom,
                colors,
                stops,
                Shader.TileMode.CLAMP
        );

        rectPaint.setShader(linearGradient);

        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rectF, rectPaint);
        canvas.restore();

    }

    public Paint getColorPaint() {
        return colorPaint;
    }

    public void setBaseColor(int color) {
        // The three shades come from a0.a_2.j with 68, 20 and 0, and colorPaint takes darkColor.
        // The draw methods read these fields on every call, so a change here affects all later
        // draws.
        this.darkColor = a0.a_2.j(color, 68);
        this.midColor = a0.a_2.j(color, 20);
        this.lightColor = a0.a_2.j(color, 0);
        this.colorPaint.setColor(darkColor);
    }

    private static final int[] radialColors = new int[4];
    private static final float[] radialStops = new float[]{0.0f, 0.0f, 0.5f, 1.0f};

    private static final int[] linearColors = new int[3];
    private static final float[] linearStops = new float[]{0.0f, 0.5f, 1.0f};

}
