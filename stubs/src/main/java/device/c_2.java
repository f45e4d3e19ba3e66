// Stand-in for Google UMP's ConsentInformation as shrunk in 002 (device.c_2). There is no consent
// service here: an update succeeds at once, no form is available and consent is not required
// (status 1): a() isConsentFormAvailable, b(...) requestConsentInfoUpdate, c() getConsentStatus,
// d() reset.
package device;

import android.app.Activity;

public class c_2 {
    /** OnConsentInfoUpdateSuccessListener */
    public interface b_3 {
        void a();
    }

    /** OnConsentInfoUpdateFailureListener */
    public interface a_3 {
        void a(w4.e_2 formError);
    }

    private static final int NOT_REQUIRED = 1;

    public boolean a() {
        return false;
    }

    public void b(Activity activity, w4.d_2 params, b_3 onSuccess, a_3 onFailure) {
        // Succeeds at once and ignores params; UMP requests asynchronously and can call onFailure.
        onSuccess.a();
    }

    public int c() {
        return NOT_REQUIRED;
    }

    public void d() {
    }
}
