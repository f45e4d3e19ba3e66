// Stands in for Google Mobile Ads' MediaContent (shrunk k2.d_2, 002).
package k2;

public interface d_2 {
}
