// Stands in for Material Components' R.dimen (shrunk Y1.c_2): the fallback text size.
package Y1;

public final class c_2 {
    public static final int Y = 0x7f070001;
}
