// Stands in for Material Components' R.styleable MaterialCheckBox, under its shrunk name: the
// platform button tint, and the library's own flag.
package res;

public final class CheckBoxAttrs {
    public static final int[] materialCheckBox = {android.R.attr.buttonTint, 0x7f04000c};
    public static final int buttonTint = 0;
    public static final int useMaterialThemeColors = 1;
}
