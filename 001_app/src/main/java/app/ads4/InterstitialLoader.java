/*
 * A Runnable that stores a context, an ad unit id, a request provider and a callback. When run, it
 * builds a new Bo from the context and id and calls its f with a freshly created request and the
 * callback. An IllegalStateException from this is passed, labelled "InterstitialAd.load", to
 * ns.c(context) and is not rethrown.
 */
package app.ads4;

import android.content.Context;

import app.ads.AdRequestProvider;

import com.google.android.gms.internal.ads.Bo;
import com.google.android.gms.internal.ads.ns;

final class InterstitialLoader implements Runnable {

    private final Context context;

    private final String adUnitId;

    private final AdRequestProvider request;

    private final AdLoadCallback callback;

    InterstitialLoader(Context context, String adUnitId, AdRequestProvider request, AdLoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AdLoadCallback callback;
        callback = this.callback;
        AdRequestProvider request = this.request;
        Context context = this.context;
        String adUnitId = this.adUnitId;
        try {
            new Bo(context, adUnitId).f(request.createRequest(), callback);
        } catch (IllegalStateException e) {
            ns.c(context).a(e, "InterstitialAd.load");
        }
    }
}
