// Stands in for one of the Google Mobile Ads SDK's module providers (shrunk internal.ads.aA; a = its value).
package com.google.android.gms.internal.ads;

public abstract class aA implements iT0 {
    public abstract Object a();
}
