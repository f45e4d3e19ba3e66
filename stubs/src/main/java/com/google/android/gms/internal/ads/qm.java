// Stands in for one of the Google Mobile Ads SDK's internal providers that AdsHolder collects (shrunk internal.ads.qm).
package com.google.android.gms.internal.ads;

public final class qm {
}
