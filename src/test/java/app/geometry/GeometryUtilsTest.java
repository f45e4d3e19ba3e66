/*
 * Pins the geometry helpers with small worked cases: segment and rectangle hit tests, vector
 * projection, angle conversion, and a char array plus a float written to a stream and read back
 * from a buffer.
 */
package app.geometry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;

/** The hit tests and serialization helpers that aiming, movement and the commands rest on. */
public class GeometryUtilsTest {

    /**
     * The calls take the point, the radius, then the segment's two ends. In the first case, (1,2)
     * with radius 2 projects to (1,0) on the segment from (0,0) to (4,0), exactly 2 away, so the
     * test counts touching as a hit.
     */
    @Test
    public void segmentHitsCircleOnlyWithinTheSegment() {
        // The projection lands inside the segment at exactly the radius: a hit.
        assertTrue(GeometryUtils.segmentHitsCircle(1, 2, 2, 0, 0, 4, 0));
        // Beside the segment's end, farther than r from both endpoints: a miss.
        assertFalse(GeometryUtils.segmentHitsCircle(7, 1, 2, 0, 0, 4, 0));
        // Vertical segments take the y axis for the fraction along them.
        assertTrue(GeometryUtils.segmentHitsCircle(1, 5, 1.5f, 0, 0, 0, 10));
    }

    @Test
    public void circleOverlapsRotatedRectangle() {
        // A 10x2 bar turned 90 degrees stands upright: (0,4) is inside, (4,0) is not.
        assertTrue(GeometryUtils.isPointInRotatedRect(0, 0, 10, 2, 90, 0, 4));
        assertFalse(GeometryUtils.isPointInRotatedRect(0, 0, 10, 2, 90, 4, 0));
        // A circle of radius 3.5 at (4,0) reaches the upright bar's side at x=1.
        assertTrue(GeometryUtils.isCircleOverlappingRect(0, 0, 10, 2, 90, 4, 0, 3.5f));
        // The circle's centre is 3 from the bar's side, more than 2.5, so there is no overlap.
        assertFalse(GeometryUtils.isCircleOverlappingRect(0, 0, 10, 2, 90, 4, 0, 2.5f));
        // Edges are strict for points.
        assertFalse(GeometryUtils.isPointInRect(0, 0, 2, 2, 1, 0));
    }

    @Test
    public void projectionAndAngles() {
        Vector2 p = GeometryUtils.projectOntoLine(3, 4, 5, 0);
        // The vector (5,0) is projected onto the line along (3,4): the dot product 15 over the
        // squared length 25 gives 0.6, and 0.6 times (3,4) is (1.8, 2.4).
        assertEquals(1.8f, p.x, 1e-5f);
        assertEquals(2.4f, p.y, 1e-5f);
        // The dot product -15 over the length 5 of (3,4) gives -3.
        assertEquals(-3f, GeometryUtils.projectionScale(3, 4, -5, 0), 1e-5f);
        // Negative angles wrap up by a full turn: -0.5π plus 2π.
        assertEquals((float) (1.5 * Math.PI), GeometryUtils.normalizeAngle((float) (-0.5 * Math.PI)), 1e-5f);
        assertEquals(90f, GeometryUtils.angleDegrees(0, 1), 1e-4f);
    }

    @Test
    public void charArrayRoundTrip() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GeometryUtils.writeCharArray(out, "Bob".toCharArray());
        GeometryUtils.writeFloat(out, 2.5f);
        byte[] bytes = out.toByteArray();
        // The float takes the last 4 bytes, so the char array takes 10.
        assertEquals(14, bytes.length);
        ByteBuffer in = ByteBuffer.wrap(bytes);
        assertArrayEquals("Bob".toCharArray(), GeometryUtils.readCharArray(in));
        assertEquals(2.5f, in.getFloat(), 0f);
    }
}
