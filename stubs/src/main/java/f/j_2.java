// Stands in for AppCompat's R.styleable TextAppearance (shrunk f.j_2). The array holds the
// platform attributes, in id order; the index fields point into it.
package f;

public final class j_2 {
    public static final int[] n2 = {
            android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
            android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink,
            android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy,
            android.R.attr.shadowRadius, android.R.attr.textAllCaps, android.R.attr.fontFamily};
    public static final int o2 = 0;
    public static final int p2 = 1;
    public static final int q2 = 2;
    public static final int r2 = 3;
    public static final int s2 = 4;
    public static final int t2 = 5;
    public static final int u2 = 6;
    public static final int v2 = 7;
    public static final int w2 = 8;
    public static final int x2 = 9;
    public static final int C2 = 10;
    public static final int A2 = 11;
    /**
     * y2 shares index 11 with A2, reading android:fontFamily; in AppCompat each styleable index
     * names its own attribute.
     */
    public static final int y2 = 11;
}
