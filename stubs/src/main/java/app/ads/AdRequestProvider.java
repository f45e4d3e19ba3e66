// Stands in for the Google Mobile Ads SDK's AdRequest (createRequest = its request parcel), under its shrunk name.
package app.ads;

public class AdRequestProvider {
    public Object createRequest() {
        return new Object();
    }
}
