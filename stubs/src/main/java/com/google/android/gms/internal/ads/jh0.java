// Stands in for one of the Google Mobile Ads SDK's internal ad request dependencies (shrunk internal.ads.jh0).
package com.google.android.gms.internal.ads;

public class jh0 {
}
