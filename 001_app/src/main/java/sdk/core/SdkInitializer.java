/*
 * Static front for one shared SdkCore; initialize hands over the application context, which the
 * core rejects when it is null.
 */
package sdk.core;

import android.content.Context;

public abstract class SdkInitializer {
    private static SdkCore core = new SdkCore();

    public static void initialize(Context context) {
        core.initializeModules(context.getApplicationContext());
    }

    public static String getVersion() {
        return core.getVersion();
    }

    public static boolean isInitialized() {
        return core.isInitialized();
    }
}
