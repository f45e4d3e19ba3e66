// Stands in for AppCompat's R.attr (the theme attribute), under its shrunk name.
package style;

public final class Attr {
    public static final int theme = 0x7f040009;
}
