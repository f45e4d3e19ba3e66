// Stand-in for AndroidX Activity Result's ActivityResultContracts.StartActivityForResult (shrunk
// e.c_2): the launcher starts the given intent as is.
package e;

public final class c_2 {
    public c_2() {
    }
}
