// Stands in for the Google Mobile Ads SDK's rewarded ad loader (shrunk internal.ads.Lt). There is
// no ad network here: nothing loads, so the callback is never called.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class Lt {
    public Lt(Context context, String adUnitId) {
    }

    public void f(Object request, Object callback) {
    }
}
