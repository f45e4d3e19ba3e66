// Stands in for Google Mobile Ads' mediation ad base interface, under its shrunk name.
package ads.mediation;

public interface MediationAdBase {
}
