// Stands in for the Google Mobile Ads SDK's interstitial loader (shrunk internal.ads.Bo). There is
// no ad network here: nothing loads, so the callback is never called.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class Bo {
    public Bo(Context context, String adUnitId) {
    }

    public void f(Object request, Object callback) {
    }
}
