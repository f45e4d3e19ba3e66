// Stands in for the Google Mobile Ads SDK's internal ad view / webview holder (shrunk internal.ads.Ol).
package com.google.android.gms.internal.ads;

public interface Ol {
}
