// Stands in for the Google Mobile Ads SDK's flag registry (shrunk internal.ads.Dj): a = initialize
// the flags for a context, Zc = the background-load flag.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class Dj {
    public static final Object Zc = "gads:load_on_background_thread";

    public static void a(Context context) {
    }
}
