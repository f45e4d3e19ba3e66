// Stands in for the Google Mobile Ads SDK's AdRequest (getRequestData = its request parcel), under its shrunk name.
package ads;

public class AdRequestProvider {
    public Object getRequestData() {
        return new Object();
    }
}
