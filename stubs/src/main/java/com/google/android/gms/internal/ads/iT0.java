// Stands in for the Google Mobile Ads SDK's dagger Provider (shrunk internal.ads.iT0, get = b).
package com.google.android.gms.internal.ads;

public interface iT0 {
    Object b();
}
