/*
 * A mutable 2D point or vector whose transforming methods return new instances; distance and
 * formatting go through GeometryUtils.
 */
package app.geometry;

public class Vector2 {
	public float x, y;

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float distanceTo(float ox, float oy) {
		return GeometryUtils.distance(x, y, ox, oy);
	}

	public float distanceTo(Vector2 other) {
		return GeometryUtils.distance(x, y, other.x, other.y);
	}

	public Vector2 scale(float count) {
		return new Vector2(x * count, y * count);
	}

	public Vector2 negate() {
		return new Vector2(-x, -y);
	}

	/**
	 * Rotates a quarter turn counterclockwise: (1, 0) becomes (0, 1).
	 */
	public Vector2 perpendicular() {
		return new Vector2(-y, x);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Vector2) {
			Vector2 that = (Vector2) o;
			return x == that.x && y == that.y;
		} else
			return false;
	}

	@Override
	public int hashCode() {
		// XORs x's bits with y's bits rotated by 16, so swapped pairs such as (1, 2) and (2, 1)
		// usually hash differently.
		int mask = Float.floatToIntBits(this.x);
		int xv = Float.floatToIntBits(this.y);
		int shifted = xv << 16 | xv >>> 16;
		return mask ^ shifted;
	}

	@Override
	public String toString() {
		return GeometryUtils.formatPoint(x, y);
	}

	public float length() {
		return GeometryUtils.distance(0f, 0f, x, y);
	}
}
