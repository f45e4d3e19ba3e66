// Stands in for the Google Mobile Ads SDK's client ad listener (Y = onAdClicked), under its shrunk name.
package ads.client;

public interface Level {
    void Y();
}
