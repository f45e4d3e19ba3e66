// Stand-in for Play In-App Review's ReviewManager (shrunk x2.c_2): b() requestReviewFlow,
// a(activity, info) launchReviewFlow. As with the real API, the flow completes without telling
// whether a review was given; there is no Play Store here to show a dialog.
package x2;

import android.app.Activity;

import X1.i_2;

public class c_2 {
    public i_2 b() {
        return i_2.forResult(new b_2());
    }

    public i_2 a(Activity activity, b_2 reviewInfo) {
        return i_2.forResult(null);
    }
}
