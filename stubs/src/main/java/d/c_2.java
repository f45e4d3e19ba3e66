// Stand-in for AndroidX Activity Result's ActivityResultLauncher (shrunk d.c_2): a(intent) is
// launch(intent); the result comes back to the callback it was registered with.
package d;

import android.app.Activity;
import android.content.Intent;

public final class c_2 {
    private final Activity activity;
    private final int requestCode;

    public c_2(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void a(Intent intent) {
        // The result reaches the activity's onActivityResult, not a registered callback as it
        // would in AndroidX.
        activity.startActivityForResult(intent, requestCode);
    }
}
