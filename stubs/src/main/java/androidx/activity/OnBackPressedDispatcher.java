// Stand-in for AndroidX Activity's OnBackPressedDispatcher (androidx.activity:activity): i(owner,
// callback) is the shrunk addCallback. The last enabled callback added gets the back press; with
// none, the activity's default back handling runs.
package androidx.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class OnBackPressedDispatcher {
    private final Runnable fallback;
    private final List<v_2> callbacks = new ArrayList<>();

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    /** addCallback(owner, callback) */
    public void i(Activity owner, v_2 callback) {
        // The owner is ignored here; AndroidX drops the callback when the owner's lifecycle is
        // destroyed.
        callbacks.add(callback);
    }

    public void onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            v_2 callback = callbacks.get(i);
            if (callback.isEnabled()) {
                callback.d();
                return;
            }
        }
        fallback.run();
    }
}
