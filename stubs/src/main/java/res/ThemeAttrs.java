// Stands in for Material Components' R.attr ids that MaterialCheckBox reads, under its shrunk name.
package res;

public final class ThemeAttrs {
    public static final int checkboxStyle = android.R.attr.checkboxStyle;
    public static final int colorControlActivated = android.R.attr.colorControlActivated;
    public static final int colorOnSurface = 0x7f04000a;
    public static final int colorSurface = 0x7f04000b;
}
