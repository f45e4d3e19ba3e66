// Stands in for the Google Mobile Ads SDK's AdRequest (its request parcel = getRequest), under its shrunk name.
package adconfig;

import client.AdRequest;

public class AdRequestProvider {
    private final AdRequest request = new AdRequest();

    public AdRequest getRequest() {
        return request;
    }
}
