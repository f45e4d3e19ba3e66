// Stand-in for Play In-App Review's ReviewInfo (review, shrunk x2.b_2).
package x2;

public class b_2 {
}
