// Stand-in for Google UMP's ConsentForm as shrunk in 002 (w4.b_2): a(activity, onDismissed) is
// show; with no form to show it closes at once without an error.
package w4;

import android.app.Activity;

public class b_2 {
    /** OnConsentFormDismissedListener */
    public interface a_3 {
        void a(e_2 formError);
    }

    public void a(Activity activity, a_3 onDismissed) {
        onDismissed.a(null);
    }
}
