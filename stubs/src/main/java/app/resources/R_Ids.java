// Stands in for the Material Components / AppCompat R.attr ids that the fragments read.
package app.resources;

public final class R_Ids {
    public static final int themeOverlay = 0x7f040001;
    public static final int longDurationAttr = 0x7f040002;
    public static final int mediumDurationAttr = 0x7f040003;
    public static final int shortDurationAttr = 0x7f040004;
    public static final int tintEnabled = 0x7f040005;
    public static final int tintColor = 0x7f040006;
    public static final int accentColor = 0x7f040007;
    public static final int baseColor = 0x7f040008;
}
