// Stands in for com.google.android.gms.ads.AdListener (play-services-ads is not served as a jar)
// with the shrunk member names the fragments use: Y clicked, g closed, j failed to load,
// l impression, n loaded, p opened. Every callback does nothing by default.
package com.google.android.gms.ads;

import errors.AdLoadError;

public abstract class AdListener {
    public void Y() {
    }

    public void g() {
    }

    public void j(AdLoadError error) {
    }

    public void l() {
    }

    public void n() {
    }

    public void p() {
    }
}
