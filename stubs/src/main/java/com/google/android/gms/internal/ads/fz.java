// Stands in for the Google Mobile Ads SDK's banner view delegate (shrunk internal.ads.fz): it holds
// the listener (d/s), the size (e/t) and the ad unit id (m/v).
package com.google.android.gms.internal.ads;

import adtypes.AdConfiguration;
import adtypes.AdListener;

public final class fz {
    private AdListener listener;
    private AdConfiguration size;
    private String adUnitId;

    public AdListener d() {
        return listener;
    }

    public AdConfiguration e() {
        return size;
    }

    public String m() {
        return adUnitId;
    }

    public void s(AdListener listener) {
        this.listener = listener;
    }

    public void t(AdConfiguration size) {
        this.size = size;
    }

    public void v(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
