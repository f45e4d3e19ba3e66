// Stands in for the Google Mobile Ads SDK's interstitial load callback, under its shrunk name.
package app.ads4;

public abstract class AdLoadCallback {
}
