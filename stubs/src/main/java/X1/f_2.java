// Stand-in for Google Play services' OnFailureListener (shrunk X1.f_2).
package X1;

public interface f_2 {
    void onFailure(Exception exception);
}
