/*
 * Abstract holder of a single int constant, colorPrimary.
 */
package app.ids;

public abstract class ColorIds {
    public static final int colorPrimary = 2131100766;
}
