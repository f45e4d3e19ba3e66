// Stands in for the Google Mobile Ads SDK's future callback (shrunk internal.ads.eA0): a on failure, b on success.
package com.google.android.gms.internal.ads;

public interface eA0 {
    void a(Throwable t);

    void b(Object result);
}
