// Stand-in for Google Mobile Ads' AdError (shrunk x1.a_2, 002).
package x1;

/**
 * Carries no code, message or domain, unlike the SDK's AdError.
 */
public class a_2 {
}
