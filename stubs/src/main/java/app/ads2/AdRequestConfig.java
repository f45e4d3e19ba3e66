// Stands in for one of the Google Mobile Ads SDK's internal types that the app.ads2 providers pass around, under its shrunk name.
package app.ads2;

public class AdRequestConfig {
}
