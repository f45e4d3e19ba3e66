package app.geom;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class GeometryUtils {
    
    /**
     * (x, y) is the centre and w, h the full size. The comparisons are strict, so points on the
     * border are outside.
     */
    public static boolean containsPoint(float x, float y, float w, float h, float px, float py) {
        float right = w / 2f;
        float top = h / 2f;
        return x - right < px && px < x + right && y - top < py && py < y + top;
    }
    
    public static String formatPoint(float x, float y) {
        return "(" + x  + ", " + y + ")";
    }
    
    /**
     * Angle is in degrees. The centre test comes first because a circle lying wholly inside the
     * rectangle touches none of the four edges below.
     */
    public static boolean rectOverlapsCircle(float x, float y, float width, float height, float angle, float cx, float cy, float r) {
        if (isPointInRotatedRect(x, y, width, height, angle, cx, cy))
            return true;
        
        angle = toRadians(angle);
        
        // Corners are the half-size offsets rotated about the origin and then moved to the centre,
        // so each side joins two corners that share one unrotated offset.
        float x1 = x + rotateX(-width / 2f, -height / 2f, angle);
        float y1 = y + rotateY(-width / 2f, -height / 2f, angle);
        
        float x2 = x + rotateX(-width / 2f, height / 2f, angle);
        float y2 = y + rotateY(-width / 2f, height / 2f, angle);
        
        float x3 = x + rotateX(width / 2f, -height / 2f, angle);
        float y3 = y + rotateY(width / 2f, -height / 2f, angle);
        
        float x4 = x + rotateX(width / 2f, height / 2f, angle);
        float y4 = y + rotateY(width / 2f, height / 2f, angle);

        boolean touchesLeftSide = segmentIntersectsCircle(cx, cy, r, x1, y1, x2, y2);
        boolean touchesBottomSide = segmentIntersectsCircle(cx, cy, r, x1, y1, x3, y3);
        boolean touchesRightSide = segmentIntersectsCircle(cx, cy, r, x3, y3, x4, y4);
        boolean touchesTopSide = segmentIntersectsCircle(cx, cy, r, x2, y2, x4, y4);
        
        return touchesLeftSide || touchesBottomSide || touchesRightSide || touchesTopSide;
    }
    
    public static float rotateX(float x, float y, float angle) {
        return (float) (x * Math.cos(angle) - y * Math.sin(angle));
    }
    
    public static float rotateY(float x, float y, float angle) {
        return (float) (x * Math.sin(angle) + y * Math.cos(angle));
    }
    
    /**
     * Returns true when an endpoint lies strictly inside the circle, or when the centre's closest
     * point on the line falls within the segment at distance r or less.
     */
    public static boolean segmentIntersectsCircle(float cx, float cy, float r, float ax, float ay, float bx, float by) {
        if (distance(cx, cy, ax, ay) < r || distance(cx, cy, bx, by) < r) // A or B point is inside the circle
            return true;
        Vec2 proj = projectOnto(bx - ax, by - ay, cx - ax, cy - ay);
        float px = ax + proj.x;
        float py = ay + proj.y;
        float u;
        // u is the position of the projected point along A→B, from 0 at A to 1 at B. A vertical
        // segment has no x extent, so y is used instead. A zero-length segment gives NaN here, so
        // only the endpoint test can return true.
        if (ax != bx) {
            u = (px - ax) / (bx - ax);
        } else {
            u = (py - ay) / (by - ay);
        }
        if (0 <= u && u <= 1 && distance(px, py, cx, cy) <= r) {
            return true;
        }
        return false;
    }

    public static boolean isBetween(float min, float max, float value) {
        return min <= value && value <= max;
    }
    
    /**
     * Adds one full turn only once. For example, -π/2 becomes 3π/2. Inputs below -2π stay
     * negative, and inputs of 2π or more are not reduced.
     */
    public static float wrapAngle(float a) {
        if (a < 0) {
            a = 2 * (float) Math.PI + a;
        }
        return a;
    }
    
    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.hypot(dx, dy);
    }
    
    public static float cos(float x) {
        return (float) Math.cos(x);
    }

    public static float sin(float x) {
        return (float) Math.sin(x);
    }
    
    /**
     * Convert from degrees to radians.
     * @param a the angle to convert to radians
     * @return resulting radians
     */
    public static float toRadians(float a) {
        return a * (float) Math.PI / 180f;
    }

    public static float dot(float ax, float ay, float bx, float by) {
        return ax * bx + ay * by;
    }

    /**
     * u is not clamped. 0 gives a, and 1 gives b.
     */
    public static float lerp(float a, float b, float u) {
        return a + u * (b - a);
    }

    public static float min(float a, float b) {
        return a < b ? a : b;
    }
    
    /**
     * Project the point (px,py) onto the vector (vx,vy). 
     * 
     * @param vx the x value of the vector to project on
     * @param vy the y value of the vector to project on
     * @param px the x value of the point to project
     * @param py the y value of the point to project
     * @return the projection vector
     */
    public static Vec2 projectOnto(float vx, float vy, float px, float py) {
        // Scalar projection times the unit vector. For v=(2,0) and p=(3,4), sp=6/2=3, which gives
        // (3,0).
        float sp = scalarProjection(vx, vy, px, py);
        Vec2 v = normalize(vx, vy);
        return new Vec2(v.x * sp, v.y * sp);
    }

    /**
     * Compute the scalar projection of the point (px,py) onto the vector (vx,vy). 
     * 
     * @param vx the x value of the vector to project on
     * @param vy the y value of the vector to project on
     * @param px the x value of the vector
     * @param py the y value of the vector
     * @return the scalar length of the projection
     */
    public static float scalarProjection(float vx, float vy, float px, float py) {
        // A zero vector gives 0/0, which is NaN.
        return dot(vx, vy, px, py) / length(vx, vy);
    }
    
    public static float length(float x, float y) {
        return (float) Math.hypot(x, y);
    }
    
    /**
     * Normalize the given 2D vector.
     * @param x the x coordinate of the vector to normalize
     * @param y the y coordinate of the vector to normalize
     * @return a vector normalized to a magnitude of 1.0
     */
    public static Vec2 normalize(float x, float y) {
        float length = length(x, y);
        // A zero vector is returned unchanged rather than divided by zero.
        if (length == 0)
            return new Vec2(x, y);
        return new Vec2(x / length, y / length);
    }

    /**
     * 2D rotation.
     * @param x the x coordinate to rotate
     * @param y the y coordinate to rotate
     * @param angle the angle, in radians, by which to rotate the vector
     * @return the rotated vector
     */
    public static Vec2 rotate(float x, float y, float angle) {
        float rx = (float) (x * Math.cos(angle) - y * Math.sin(angle));
        float ry = (float) (x * Math.sin(angle) + y * Math.cos(angle));
        return new Vec2(rx, ry);
    }
    
    /**
     * atan2 takes y first. The result lies in (-180, 180].
     */
    public static float angleDegrees(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y, x));
    }
    
    public static boolean isPointInRotatedRect(float rx, float ry, float width, float height, float angle, float tx, float ty) {
        angle = toRadians(angle);
        // Rotating the offset by -angle puts the point in the rectangle's own frame, where the
        // axis-aligned test applies. The angle is in degrees.
        return containsPoint(0, 0, width, height, rotateX(tx - rx, ty - ry, -angle), rotateY(tx - rx, ty - ry, -angle));
    }

    public static void writeFloat(ByteArrayOutputStream dc, float f) {
        byte[] data = new byte[4];
        // ByteBuffer writes big-endian by default.
        ByteBuffer.wrap(data).putFloat(f);
        // write(byte[]) is declared with IOException, so the exception is rethrown unchecked.
        try {
            dc.write(data);
        } catch (IOException e) {
            throw new RuntimeException("writeFloat", e);
        }
    }

    public static void writeInt(ByteArrayOutputStream dc, int i) {
        byte[] data = new byte[4];
        ByteBuffer.wrap(data).putInt(i);
        try {
            dc.write(data);
        } catch (IOException e) {
            throw new RuntimeException("writeInt", e);
        }
    }

    public static void writeLong(ByteArrayOutputStream dc, long l) {
        byte[] data = new byte[8];
        ByteBuffer.wrap(data).putLong(l);
        try {
            dc.write(data);
        } catch (IOException e) {
            throw new RuntimeException("writeLong", e);
        }
    }

}
