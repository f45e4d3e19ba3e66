// Stands in for Google Mobile Ads' NativeAd.Image (shrunk z1.d_2, 002).
package z1;

/**
 * Has no drawable, URI or scale getters, unlike the SDK's NativeAd.Image.
 */
public abstract class d_2 {
}
