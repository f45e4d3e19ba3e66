// Stand-in for Google Play services' LocationServices/SettingsClient (shrunk T1.c_2):
// a(activity) is getSettingsClient, and the client's a(request) is checkLocationSettings. It reads
// the device's location switch: on succeeds, off fails with a resolvable exception that opens the
// location settings screen.
package T1;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import X1.i_2;

public class c_2 {
    private final Activity activity;

    private c_2(Activity activity) {
        this.activity = activity;
    }

    public static c_2 a(Activity activity) {
        return new c_2(activity);
    }

    public i_2 a(d_2 request) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Answers at once from the location switch and ignores the request, unlike Play services.
        if (lm != null && lm.isLocationEnabled()) {
            return i_2.forResult(new e_2(true));
        }
        return i_2.forException(new C1.i_2("Location is off."));
    }
}
