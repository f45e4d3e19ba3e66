// Stands in for the Google Mobile Ads SDK's video controller interface (shrunk internal.ads.vy).
package com.google.android.gms.internal.ads;

public interface vy {
}
