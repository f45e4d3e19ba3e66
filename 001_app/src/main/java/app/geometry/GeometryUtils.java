/*
 * Static 2D helpers for the game's geometry and a small binary encoding. The hit tests build on
 * each other. isCircleOverlappingRect uses isPointInRotatedRect, which undoes the rotation with
 * rotatedX and rotatedY before calling isPointInRect, and otherwise falls back to
 * segmentHitsCircle on each side. That in turn projects onto the segment with projectOntoLine,
 * projectionScale and normalize. Angles are radians except where a parameter or name says degrees.
 * The write methods append big-endian fields to a ByteArrayOutputStream, and readCharArray reads
 * back the char array layout.
 */
package app.geometry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Declared abstract with only static members, so it is used without instances.
 */
public abstract class GeometryUtils {

    /**
     * Rotates (px, py) counterclockwise about the origin by rad. rotatedY below is the matching y
     * part.
     */
    public static float rotatedX(float px, float py, float rad) {
        // Example: (1, 0) rotated by π/2 gives x 0 (within float error), and rotatedY gives 1.
        return (float) (px*Math.cos(rad) - py*Math.sin(rad));
    }

    /**
     * Matches the second row of the rotation matrix; it must get the same rad as rotatedX for the
     * two results to form one rotated point.
     */
    public static float rotatedY(float px, float py, float rad) {
        return (float) (px* Math.sin(rad) + py*Math.cos(rad));
    }

    public static float toDegrees(float rad) {
        // Example: π/2 gives 90. toRadians below is the inverse.
        return (rad * 180f / (float)Math.PI);
    }

    /**
     * width and height are full sizes centred on (cx, cy). The bounds are strict, so a point
     * exactly on an edge counts as outside.
     */
    public static boolean isPointInRect(float cx, float cy, float width, float height, float x, float y) {
        // Example: centre (0, 0), width 2 and height 1 accept x in (-1, 1) and y in (-0.5, 0.5).
        float hw = width/2f;
        float hh = height/2f;
        return (cx-hw < x && x < cx+hw) && (cy-hh < y && y < cy+hh);
    }

    /**
     * deg is the rectangle's rotation about its centre, in degrees. width and height are full
     * sizes as in isPointInRect, so the edges are again excluded.
     */
    public static boolean isPointInRotatedRect(float cx, float cy, float width, float height, float deg, float x, float y) {
        float rad = GeometryUtils.toRadians(deg);
        // Rotating by -rad undoes the rectangle's rotation, so the axis-aligned test can be run
        // around the origin.
        float px = rotatedX(x - cx, y - cy, -rad);
        float py = rotatedY(x - cx, y - cy, -rad);
        return isPointInRect(0, 0, width, height, px, py);
    }

    /*
p1,p2,p3,p4 - corners of rectangle

      p1      _._.O       p3
       \   _.-       __.-/
        \-'        _.-'  /
        /          `-._ /
       /          _.._.`-.
      /   _..--'"        \
    p2.-Â´                 p4
     */
    public static boolean isCircleOverlappingRect(float cx, float cy, float width, float height, float deg, float x, float y, float d) {
        // A centre inside the rectangle is caught here. Otherwise the circle can only overlap by
        // reaching one of the four sides.
        if (isPointInRotatedRect(cx, cy, width, height, deg, x, y)) {
            return true;
        } else {
            float rad = GeometryUtils.toRadians(deg);
            float hw = width/2f;
            float hh = height/2f;
            // Before rotation the corners are p1 (-hw, -hh), p2 (-hw, +hh), p3 (+hw, -hh) and p4
            // (+hw, +hh). So p1-p2 and p3-p4 are the sides of constant local x, and p1-p3 and
            // p2-p4 the sides of constant local y.
            float p1x = cx + rotatedX(-hw, -hh, rad);
            float p1y = cy + rotatedY(-hw, -hh, rad);
            float p2x = cx + rotatedX(-hw, hh, rad);
            float p2y = cy + rotatedY(-hw, hh, rad);
            float p3x = cx + rotatedX(hw, -hh, rad);
            float p3y = cy + rotatedY(hw, -hh, rad);
            float p4x = cx + rotatedX(hw, hh, rad);
            float p4y = cy + rotatedY(hw, hh, rad);

            // d is passed as the radius. The pairs are the four sides p1-p2, p1-p3, p3-p4 and
            // p2-p4. p1-p4 and p2-p3 are diagonals and are not tested.
            return segmentHitsCircle(x, y, d, p1x, p1y, p2x, p2y)
                    || segmentHitsCircle(x, y, d, p1x, p1y, p3x, p3y)
                    || segmentHitsCircle(x, y, d, p3x, p3y, p4x, p4y)
                    || segmentHitsCircle(x, y, d, p2x, p2y, p4x, p4y);
        }
    }

    /**
     * Uses Java's default float to string conversion, for example (1.0, 2.5).
     */
    public static String formatPoint(float x, float y) {
        return "("+x+", "+y+")";
    }

    //projects point (px, py) onto line starting from (0, 0) and passing through point (lx, ly)
    public static Vector2 projectOntoLine(float lx, float ly, float px, float py) {
        // Example: line (3, 4), point (5, 0): dot 15, length 5, scale 3, direction (0.6, 0.8),
        // result (1.8, 2.4).
        float scale = projectionScale(lx, ly, px, py);

        Vector2 direction = normalize(lx, ly);
        return new Vector2(direction.x*scale, direction.y*scale);
    }

    /**
     * With (lx, ly) at the origin the length is 0, and the float division yields NaN or infinity
     * rather than throwing.
     */
    public static float projectionScale(float lx, float ly, float px, float py) {
        // Signed length of the projection. It is negative when the point lies behind the origin
        // along the line direction.
        float lineLength = length(lx, ly);
        float alpha = dot(lx, ly, px, py)/lineLength;
        return alpha;
    }

    public static float cosine(float rad) {
        return (float) Math.cos(rad);
    }

    //returns euclidean distance
    public static float distance(float ax, float ay, float bx, float by) {
        // hypot avoids overflow of the squared terms in intermediate steps, and the double result
        // is narrowed to float.
        return (float) Math.hypot(ax - bx, ay - by);
    }

    public static float dot(float ax, float ay, float bx, float by) {
        // Example: (3, 4) and (5, 0) give 15.
        return ax*bx + ay*by;
    }

    //line segment pass through (x1, y1) and (x2, y2)
    public static boolean segmentHitsCircle(float cx, float cy, float r, float x1, float y1, float x2, float y2) {
        //first check for edge penetration
        if (distance(cx, cy, x1, y1) < r || distance(cx, cy, x2, y2) < r) {
            return true;
        }

        // The endpoint test above is strict, but the final test is inclusive. Example: segment
        // (0,0)-(4,0), circle (1,2) with r=2. The endpoints are 2.24 and 4.47 away, the projection
        // is (1,0) with alpha 0.25, and the distance is 2, so it hits.
        float dx = x2 - x1;
        float dy = y2 - y1;

        //project point onto the line segment
        Vector2 offset = projectOntoLine(dx, dy, cx - x1, cy - y1);
        float px = offset.x + x1;
        float py = offset.y + y1;

        // alpha is the fraction along the segment, 0 at (x1, y1) and 1 at (x2, y2). Either axis
        // gives the same value, so an axis with a nonzero delta is used.
        float alpha;
        if (x1 != x2) { //avoid dividing by zero for vertical segments
            alpha = (px - x1)/dx;
        } else {
            alpha = (py - y1)/dy;
        }

        //check if point is on the line segment
        if (!isBetween(0f, 1f, alpha)) {
            return false;
        }

        //check if point projection is within radius
        return distance(px, py, cx, cy) <= r;
    }

    //returns whether value lies within [min, max]
    public static boolean isBetween(float min, float max, float value) {
        // Both ends are inclusive, so a projection exactly on an endpoint counts as on the
        // segment.
        return min <= value && value <= max;
    }

    /**
     * The same hypot as distance, measured from the origin.
     */
    public static float length(float x, float y) {
        return (float) Math.hypot(x, y);
    }

    //linear interpolation
    public static float lerp(float a, float b, float alpha) {
        // alpha is not clamped. 0 gives a, 1 gives b, and values outside [0, 1] extrapolate.
        return a + alpha*(b - a);
    }

    /**
     * When a equals b, or either is NaN, b is returned.
     */
    public static float min(float a, float b) {
        if (a < b) {
            return a;
        } else {
            return b;
        }
    }

    //returns normalized vector having same direction as (x, y) vector
    public static Vector2 normalize(float x, float y) {
        float magnitude = length(x, y);
        // A zero vector is returned as (0, 0) instead of dividing into NaN.
        if (magnitude == 0) {
            return new Vector2(x, y);
        }
        // Example: (3, 4) gives (0.6, 0.8).
        return new Vector2(x/magnitude, y/magnitude);
    }

    public static float normalizeAngle(float rad) {
        // Adds 2π only once. Values in (-π, 0) map into (π, 2π), values below -2π stay negative,
        // and values above 2π are unchanged.
        if (rad < 0) {
            return rad + (float) (2*Math.PI);
        } else {
            return rad;
        }
    }

    /**
     * Example: 180 gives π. isPointInRotatedRect and isCircleOverlappingRect pass their degree
     * angles through this.
     */
    public static float toRadians(float deg) {
        return deg*(float)Math.PI / 180f;
    }

    public static char[] readCharArray(ByteBuffer buffer) {
        // Reads the layout written by writeCharArray: a 4-byte count, then 2 bytes per char, in
        // the buffer's byte order. A negative count throws NegativeArraySizeException, and a short
        // buffer throws BufferUnderflowException.
        int length = buffer.getInt();
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = buffer.getChar();
        }
        return result;
    }

    public static Vector2 rotate(float x, float y, float rad) {
        // Same result as rotatedX/rotatedY, but cos and sin are computed once.
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);

        // Example: (1, 0) rotated by π gives (-1, 0), up to float rounding.
        return new Vector2((float) (x*cos-y*sin), (float) (x*sin+y*cos));
    }

    public static float angleDegrees(float x, float y) {
        // atan2 takes y first. The result lies in [-180, 180], with 0 along +x.
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    public static float sine(float angleRad) {
        return (float) Math.sin(angleRad);
    }

    public static void writeCharArray(ByteArrayOutputStream stream, char[] value) {
        // 4 bytes for the length prefix plus 2 per char, e.g. 3 chars give 10 bytes. A wrapped
        // array is big-endian.
        int bufferSize = 4 + value.length*2;
        // The whole record is built in one array, so the stream receives it in a single write.
        byte[] buffer = new byte[bufferSize];
        ByteBuffer bb = ByteBuffer.wrap(buffer);

        bb.putInt(value.length);
        for (int i = 0; i < value.length; i++) {
            bb.putChar(value[i]);
        }
        // write(byte[]) is declared on OutputStream to throw IOException, so it must be caught
        // here.
        try {
            // ByteArrayOutputStream grows its buffer as needed, so repeated writes append in
            // order.
            stream.write(buffer);
        } catch (IOException e) {
            throw new RuntimeException("writeLong", e);
        }
    }

    public static void writeFloat(ByteArrayOutputStream stream, float value) {
        // Writes the float's IEEE 754 bits as 4 big-endian bytes.
        byte[] buffer = new byte[4];
        ByteBuffer.wrap(buffer).putFloat(value);
        try {
            stream.write(buffer);
        } catch (IOException e) {
            throw new RuntimeException("writeFloat", e);
        }
    }

    /**
     * 4 big-endian bytes, the same format ByteBuffer.getInt reads back by default.
     */
    public static void writeInt(ByteArrayOutputStream stream, int value) {
        byte[] buffer = new byte[4];
        ByteBuffer.wrap(buffer).putInt(value);
        try {
            stream.write(buffer);
        } catch (IOException e) {
            throw new RuntimeException("writeInt", e);
        }
    }

    public static void writeLong(ByteArrayOutputStream stream, long value) {
        // 8 big-endian bytes; the IOException catch follows the same pattern as the other writers.
        byte[] buffer = new byte[8];
        ByteBuffer.wrap(buffer).putLong(value);
        try {
            stream.write(buffer);
        } catch (IOException e) {
            throw new RuntimeException("writeLong", e);
        }
    }

}
