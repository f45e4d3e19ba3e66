// Stands in for the Google Mobile Ads SDK's native ad options parcel (shrunk internal.ads.r30).
package com.google.android.gms.internal.ads;

public class r30 {
}
