// Stands in for one of the Google Mobile Ads SDK's internal ad request dependencies (shrunk internal.ads.Od0).
package com.google.android.gms.internal.ads;

public class Od0 {
}
