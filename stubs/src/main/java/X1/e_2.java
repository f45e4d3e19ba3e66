// Stand-in for Google Play services' OnCompleteListener (shrunk name).
package X1;

public interface e_2 {
    void a(i_2 task);
}
