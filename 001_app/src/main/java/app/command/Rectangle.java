/*
 * An immutable rotated rectangle defined by its centre, size and rotation. It can be logged,
 * written to a stream after a shape kind tag, read back from a ByteBuffer, and compared field by
 * field.
 */
package app.command;

import android.util.Log;

import app.geometry.GeometryUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class Rectangle implements DataSink {
    public final float x;
    public final float y;
    public final float width;
    public final float height;
    public final float rotation;

    public Rectangle(float centerX, float centerY, float width, float height, float rotation) {
        this.x = centerX;
        this.y = centerY;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    /**
     * Reads only the five floats, in the order writeStream writes them after its tag. The kind tag
     * must therefore already have been consumed from the buffer.
     */
    public static Rectangle read(ByteBuffer buffer) {
        float centerX = buffer.getFloat();
        float centerY = buffer.getFloat();
        float width = buffer.getFloat();
        float height = buffer.getFloat();
        float rotation = buffer.getFloat();
        return new Rectangle(centerX, centerY, width, height, rotation);
    }

    @Override
    public void write(String tag) {
        Log.i(tag, "Rectangle x=" + x + " y=" + y
                + " w=" + width + " h=" + height + " rotation=" + rotation);
    }

    @Override
    public void writeStream(ByteArrayOutputStream outputStream) {
        // The tag is the enum ordinal, so reordering ShapeKind changes how stored shapes are read.
        GeometryUtils.writeInt(outputStream, FogLayer.ShapeKind.RECTANGLE.ordinal());
        GeometryUtils.writeFloat(outputStream, x);
        GeometryUtils.writeFloat(outputStream, y);
        GeometryUtils.writeFloat(outputStream, width);
        GeometryUtils.writeFloat(outputStream, height);
        GeometryUtils.writeFloat(outputStream, rotation);
    }

    /**
     * Uses float ==, so a NaN field never matches and 0.0 equals -0.0.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Rectangle)) {
            return false;
        }
        Rectangle other = (Rectangle) object;
        return (other.x == x
                && other.y == y
                && other.width == width
                && other.height == height
                && other.rotation == rotation
        );
    }
}
