/*
 * Immutable rectangle with a position, size and rotation, exported as a RECTANGLE shape-kind tag
 * followed by five floats and logged for debugging.
 */
package game;

import android.util.Log;

import app.geom.GeometryUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class RectangleShape implements Exportable {
    public final float x;
    public final float y;
    public final float width;
    public final float height;
    public final float rotation;

    public RectangleShape(float x, float y, float width, float height, float rotation) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    /**
     * Reads only the five floats, in write's order, so the caller must already have consumed the
     * shape-kind int that write emits first.
     */
    public static RectangleShape read(ByteBuffer buffer) {
        float x = buffer.getFloat();
        float y = buffer.getFloat();
        float width = buffer.getFloat();
        float height = buffer.getFloat();
        float rotation = buffer.getFloat();

        return new RectangleShape(x, y, width, height, rotation);
    }

    @Override
    public void write(ByteArrayOutputStream stream) {
        // The ordinal of Landscape.ShapeKind.RECTANGLE identifies the shape type, so reordering
        // that enum changes the written data.
        GeometryUtils.writeInt(stream, Landscape.ShapeKind.RECTANGLE.ordinal());
        GeometryUtils.writeFloat(stream, this.x);
        GeometryUtils.writeFloat(stream, this.y);
        GeometryUtils.writeFloat(stream, this.width);
        GeometryUtils.writeFloat(stream, this.height);
        GeometryUtils.writeFloat(stream, this.rotation);
    }

    /**
     * All five floats are compared with ==, so 0.0 equals -0.0 and any NaN field makes two shapes
     * unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RectangleShape)) {
            return false;
        }
        RectangleShape r2 = (RectangleShape) o;

        if (r2.x == this.x && r2.y == this.y && r2.width == this.width && r2.height == this.height) {
            return r2.rotation == this.rotation;
        }

        return false;
    }

    @Override
    public void log(String tag) {
        Log.i(tag, "Rectangle x=" + this.x + " y=" + this.y + " w=" + width + " h=" + height + " rotation=" + rotation);
    }
}
