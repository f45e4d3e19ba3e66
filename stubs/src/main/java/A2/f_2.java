// Stand-in for Google UMP's UserMessagingPlatform (shrunk A2.f_2). No consent form is ever
// required here, so a form "closes" at once without an error.
package A2;

import android.app.Activity;
import android.content.Context;

public final class f_2 {
    private static c_2 consentInformation;

    private f_2() {
    }

    /** getConsentInformation(context) */
    public static synchronized c_2 a(Context context) {
        if (consentInformation == null) {
            consentInformation = new c_2();
        }
        return consentInformation;
    }

    /** loadAndShowConsentFormIfRequired(activity, onDismissed) */
    public static void b(Activity activity, b_2 onDismissed) {
        // Shows nothing and reports dismissal at once, where UMP may load and show a form.
        onDismissed.a(null);
    }

    /** showPrivacyOptionsForm(activity, onDismissed) */
    public static void c(Activity activity, b_2 onDismissed) {
        onDismissed.a(null);
    }
}
