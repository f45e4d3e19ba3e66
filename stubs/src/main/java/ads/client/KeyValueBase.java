// Stands in for the Google Mobile Ads SDK's key-value pair base, under its shrunk name.
package ads.client;

public abstract class KeyValueBase {
    public abstract String getKey();

    public abstract String getValue();
}
