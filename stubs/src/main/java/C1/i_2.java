// Stand-in for Google Play services' ResolvableApiException (shrunk C1.i_2): c(activity, code) is
// startResolutionForResult, here the system's location settings screen.
package C1;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

public class i_2 extends Exception {
    public i_2(String message) {
        super(message);
    }

    public void c(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Opens location settings directly, where Play services starts the exception's own
        // resolution.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
