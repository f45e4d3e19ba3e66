// Stand-in for Google Mobile Ads' ad configuration passed to mediation (shrunk x1.g_2, 002).
package x1;

public class g_2 {
}
