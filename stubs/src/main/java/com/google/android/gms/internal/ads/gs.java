// Stands in for the Google Mobile Ads SDK's ad load task (shrunk internal.ads.gs). There is no ad
// network here: nothing loads, so the listener is never called.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class gs {
    public gs(Context context, adconfig.Aim aim, client.AdRequest request, String adUnitId) {
    }

    public void b(Object listener) {
    }
}
