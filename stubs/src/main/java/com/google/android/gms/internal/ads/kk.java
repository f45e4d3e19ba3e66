// Stands in for one of the Google Mobile Ads SDK's module providers (shrunk internal.ads.kk).
package com.google.android.gms.internal.ads;

public abstract class kk implements iT0 {
}
