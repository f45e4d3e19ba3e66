// Stands in for AndroidX core's R.styleable FontFamily (shrunk x.d_2): the provider query of a
// <font-family> element.
package x;

public final class d_2 {
    /**
     * Holds only the platform's provider query attribute, at index 0, where AndroidX's FontFamily
     * array lists its own provider attributes.
     */
    public static final int[] h = {android.R.attr.fontProviderQuery};
    public static final int p = 0;
}
