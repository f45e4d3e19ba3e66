// Stand-in for Google Mobile Ads' AdRequest as the 002 mediation classes see it (shrunk x1.b_2).
package x1;

public class b_2 {
}
