// Stand-in for Google UMP's ConsentInformation (shrunk A2.c_2). There is no consent service here:
// an update succeeds at once and consent is not required, so ads may be requested.
package A2;

import android.app.Activity;

public class c_2 {
    /** OnConsentInfoUpdateSuccessListener */
    public interface b_3 {
        void a();
    }

    /** OnConsentInfoUpdateFailureListener */
    public interface a_3 {
        void a(e_2 formError);
    }

    private boolean updated;

    /** requestConsentInfoUpdate(activity, params, onSuccess, onFailure) */
    public void a(Activity activity, d_2 params, b_3 onSuccess, a_3 onFailure) {
        // Succeeds synchronously and never fails, unlike UMP's asynchronous, networked update.
        updated = true;
        onSuccess.a();
    }

    /** canRequestAds */
    public boolean b() {
        return updated;
    }
}
