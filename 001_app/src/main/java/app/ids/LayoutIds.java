/*
 * Abstract holder of four int constants, named layoutFirst through layoutFourth.
 */
package app.ids;

public abstract class LayoutIds {
    public static final int layoutFirst = 2131034141;
    public static final int layoutSecond = 2131034144;
    public static final int layoutThird = 2131034221;
    public static final int layoutFourth = 2131034222;
}
