// Stand-in for Google Play services' OnSuccessListener (shrunk X1.g_2).
package X1;

public interface g_2 {
    void onSuccess(Object result);
}
