// Stand-in for AndroidX Activity Result's ActivityResultCallback (shrunk d.b_2).
package d;

public interface b_2 {
    void onActivityResult(Object result);
}
