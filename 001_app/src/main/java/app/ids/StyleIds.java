/*
 * Abstract holder of two int constants, styleFirst and styleSecond.
 */
package app.ids;

public abstract class StyleIds {
    public static final int styleFirst = 2131427376;
    public static final int styleSecond = 2131427443;
}
