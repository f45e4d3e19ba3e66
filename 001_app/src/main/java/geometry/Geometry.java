/*
 * Static float helpers: Euclidean distance through Math.hypot, and a check that every array
 * element equals the first. Empty and single-element arrays count as all equal.
 */
package geometry;

public abstract class Geometry {

	public static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}

	public static boolean allEqual(float[] array) {
		if (array.length <= 1) return true;
		float first = array[0];
		for (int index = 1; index < array.length; ++index) if (array[index] != first) return false;
		return true;
	}

}
