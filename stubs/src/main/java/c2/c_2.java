// Stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener as shrunk in 002.
package c2;

public interface c_2 {
    void a(b_2 status);
}
