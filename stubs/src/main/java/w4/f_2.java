// Stand-in for Google UMP's UserMessagingPlatform as shrunk in 002 (w4.f_2): a(context) is
// getConsentInformation, b(context, onLoaded, onFailure) loadConsentForm, which here has no form
// to load and reports that as a failure.
package w4;

import android.content.Context;

public final class f_2 {
    /** OnConsentFormLoadSuccessListener */
    public interface b_3 {
        void a(b_2 consentForm);
    }

    /** OnConsentFormLoadFailureListener */
    public interface a_3 {
        void a(e_2 formError);
    }

    private static device.c_2 consentInformation;

    private f_2() {
    }

    public static synchronized device.c_2 a(Context context) {
        if (consentInformation == null) {
            consentInformation = new device.c_2();
        }
        return consentInformation;
    }

    public static void b(Context context, b_3 onLoaded, a_3 onFailure) {
        onFailure.a(new e_2(1, "No consent form is available."));
    }
}
