// Stands in for the Google Mobile Ads SDK's context module provider (shrunk internal.ads.Jz; a = the context).
package com.google.android.gms.internal.ads;

public abstract class Jz implements iT0 {
    public abstract Object a();
}
