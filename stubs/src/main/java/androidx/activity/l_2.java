// Stand-in for AndroidX Activity's EdgeToEdge (shrunk name l_2): a(activity) is enable(activity),
// which lets the window draw behind the system bars.
package androidx.activity;

import android.app.Activity;
import android.view.Window;

public final class l_2 {
    private l_2() {
    }

    public static void a(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            // Only this here; AndroidX also makes the bars transparent.
            window.setDecorFitsSystemWindows(false);
        }
    }
}
