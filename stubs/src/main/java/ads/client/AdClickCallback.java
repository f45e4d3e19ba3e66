// Stands in for the Google Mobile Ads SDK's ad click listener base, under its shrunk name.
package ads.client;

public abstract class AdClickCallback {
    public abstract void notifyClick();
}
