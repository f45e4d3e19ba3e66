// Stands in for the Google Mobile Ads SDK's load listener (shrunk internal.ads.nM): x on failure, i1 on success.
package com.google.android.gms.internal.ads;

public interface nM {
    void x(String message);

    void i1(Object result);
}
