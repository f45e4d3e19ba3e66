// Stands in for the Google Mobile Ads SDK's dagger Factory (shrunk internal.ads.ZS0).
package com.google.android.gms.internal.ads;

public interface ZS0 extends iT0 {
}
