// Stands in for Google Mobile Ads' AdListener as the 002 AdView sees it, under its shrunk name.
package adtypes;

public abstract class AdListener {
}
