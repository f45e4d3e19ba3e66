/*
 * Holds constant integer drawable resource ids for three icons, referenced by name.
 */
package resources2;

/**
 * Resource ids.
 */
public abstract class DrawableIds {

    public static final int iconOne = 2131230936;

    public static final int iconTwo = 2131231181;

    public static final int iconThree = 2131231272;

}
