// Stands in for the Google Mobile Ads SDK's dagger Preconditions (shrunk internal.ads.hT0): a
// @Provides method may not return null.
package com.google.android.gms.internal.ads;

public final class hT0 {
    public static void b(Object reference) {
        if (reference == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }
}
