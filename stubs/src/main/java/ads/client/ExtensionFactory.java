// Stands in for one of the Google Mobile Ads SDK's client-side factories that AdsHolder collects, under its shrunk name.
package ads.client;

final class ExtensionFactory {
}
