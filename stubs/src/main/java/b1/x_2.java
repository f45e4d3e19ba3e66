// Stand-in for Google Mobile Ads' VideoOptions (shrunk b1.x_2, 001).
package b1;

public final class x_2 {
}
