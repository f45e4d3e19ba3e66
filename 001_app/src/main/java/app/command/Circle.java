/*
 * A circle with a fixed centre and radius that can be logged, written to a byte stream tagged with
 * the CIRCLE shape kind, read back from a buffer, and compared by value.
 */
package app.command;

import android.util.Log;

import app.geometry.GeometryUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class Circle implements DataSink {
    public final float x;
    public final float y;
    public final float radius;

    public Circle(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    /**
     * Reads the three floats in the order writeStream writes them, but not the leading kind int,
     * so the buffer must already be positioned past it.
     */
    public static Circle read(ByteBuffer buf) {
        float x = buf.getFloat();
        float y = buf.getFloat();
        float radius = buf.getFloat();
        return new Circle(x, y, radius);
    }

    @Override
    public void write(String tag) {
        Log.i(tag, "Circle " +
                "x=" + x +
                " y=" + y +
                " r=" + radius);
    }

    @Override
    public void writeStream(ByteArrayOutputStream w) {
        GeometryUtils.writeInt(w, FogLayer.ShapeKind.CIRCLE.ordinal());
        GeometryUtils.writeFloat(w, x);
        GeometryUtils.writeFloat(w, y);
        GeometryUtils.writeFloat(w, radius);
    }

    /**
     * Float == makes 0.0f and -0.0f equal, and makes any NaN field unequal even to itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Circle)) {
            return false;
        }
        Circle circle = (Circle) obj;
        return circle.x == x && circle.y == y && circle.radius == radius;
    }
}
