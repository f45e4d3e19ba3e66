/*
 * Abstract holder of a single int constant, dimenDefault.
 */
package app.ids;

public abstract class DimenIds {
    public static final int dimenDefault = 2131165369;
}
