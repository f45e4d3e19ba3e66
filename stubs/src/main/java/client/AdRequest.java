// Stands in for the Google Mobile Ads SDK's ad request parcel, under its shrunk name.
package client;

public class AdRequest {
}
