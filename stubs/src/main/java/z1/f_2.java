// Stands in for Google Mobile Ads' native custom format ad (shrunk z1.f_2, 002).
package z1;

/**
 * Declares none of the SDK's asset getters, such as text or image by name.
 */
public interface f_2 {
}
