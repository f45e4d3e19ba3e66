package backcallback;

import android.window.OnBackInvokedCallback;

/**
 * Helpers for the platform back callback type.
 */
public abstract class BackCallbackSupport {
    /**
     * Returns whether the object is an {@link OnBackInvokedCallback}.
     */
    public static boolean isBackCallback(Object backCallback) {
        // The type was added in API 33, so this belongs on that level or later; null gives false.
        return backCallback instanceof OnBackInvokedCallback;
    }
}
