// Stands in for the Google Mobile Ads SDK's static flag holder (shrunk internal.ads.Ek): j is the
// background-load switch, off here.
package com.google.android.gms.internal.ads;

public final class Ek {
    /** A flag whose value e() returns. */
    public static final class Flag {
        private final Object value;

        Flag(Object value) {
            this.value = value;
        }

        public Object e() {
            return value;
        }
    }

    public static final Flag j = new Flag(Boolean.FALSE);
}
