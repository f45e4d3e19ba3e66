// Stands in for the Google Mobile Ads SDK's logger (shrunk internal.ads.sn0).
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class sn0 {
    public static void e(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
