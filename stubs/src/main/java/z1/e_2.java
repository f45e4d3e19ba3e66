// Stands in for Google Mobile Ads' ResponseInfo (shrunk z1.e_2, 002).
package z1;

/**
 * Exposes no response ID or adapter details, unlike the SDK's ResponseInfo.
 */
public class e_2 {
}
