// Stands in for Material Components' R.attr (shrunk Y1.a_2): the default text size attribute.
package Y1;

public final class a_2 {
    public static final int v = android.R.attr.textSize;
}
