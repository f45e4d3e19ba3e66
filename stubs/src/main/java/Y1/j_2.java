// Stands in for Material Components' R.styleable MaterialTextAppearance (shrunk Y1.j_2): letter
// spacing and font variation settings, platform attributes in id order.
package Y1;

public final class j_2 {
    public static final int[] s3 = {android.R.attr.letterSpacing, android.R.attr.fontVariationSettings};
    public static final int t3 = 0;
    public static final int u3 = 1;
    public static final int w3 = 1;
}
