// Stands in for the Google Mobile Ads SDK's IOnAdInspectorClosedListener proxy, under its shrunk name.
package ads.client;

import android.os.IBinder;

final class AdInspectorClosedCallbackProxy implements AdInspectorClosedCallback {
    private final IBinder remote;

    AdInspectorClosedCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
