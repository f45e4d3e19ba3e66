// Stand-in for Play services' Task<T> (shrunk r3.h_2, 002).
package r3;

public abstract class h_2<T> {
}
