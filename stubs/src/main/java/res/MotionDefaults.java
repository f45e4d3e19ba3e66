// Stands in for Material Components' R.style id of the default check box style, under its shrunk name.
package res;

public final class MotionDefaults {
    public static final int defaultCheckBoxStyle = 0x7f120001;
}
