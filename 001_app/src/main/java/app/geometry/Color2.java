/*
 * An RGBA colour held as float fields plus a four-element array in red, green, blue, alpha order.
 * The array is filled at construction, so assigning a field later leaves it unchanged.
 */
package app.geometry;

public final class Color2 {

	public static final Color2 WHITE = new Color2(1.0f, 1.0f, 1.0f, 1.0f);
	public static final Color2 WHITE_HALF = new Color2(1.0f, 1.0f, 1.0f, 0.5f);
	public static final Color2 WHITE_30 = new Color2(1.0f, 1.0f, 1.0f, 0.3f);
	public static final Color2 WHITE_70 = new Color2(1.0f, 1.0f, 1.0f, 0.7f);

	public static final Color2 GRAY = new Color2(0.5f, 0.5f, 0.5f, 1.0f);

	public float red;
	public float green;
	public float blue;
	public float alpha;
	public float[] values = new float[4];

	public Color2(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
		values[0] = red;
		values[1] = green;
		values[2] = blue;
		values[3] = alpha;
	}

}
