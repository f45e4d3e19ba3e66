// Stands in for the Google Mobile Ads SDK's internal ad loader (its ad unit id), under its shrunk name.
package client;

public interface AdBackend {
    String getAdUnitId();
}
