// Stands in for one of the Google Mobile Ads SDK's internal ad request dependencies (shrunk internal.ads.Kd).
package com.google.android.gms.internal.ads;

public class Kd {
}
