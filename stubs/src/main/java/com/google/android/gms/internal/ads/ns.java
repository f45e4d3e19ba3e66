// Stands in for the Google Mobile Ads SDK's crash reporter (shrunk internal.ads.ns): reports go to the log.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class ns {
    private static final ns INSTANCE = new ns();

    public static ns c(Context context) {
        return INSTANCE;
    }

    public void a(Throwable error, String where) {
        Log.w("Ads", where, error);
    }
}
