/*
 * Runs the one-time setup of the SDK's registries, trackers and info holders from one Context,
 * guarded by an initialized flag that SdkInitializer reads through isInitialized.
 */
package sdk.core;

import sdkinternal.DeviceStateTracker;
import sdkinternal.ScreenStateTracker;
import sdkinternal.SessionRegistry;
import sdkinternal.StateRegistry;

import sdkutil.AppInfo;
import sdkutil.Checks;
import sdkutil.DeviceInfo;
import sdkutil.ScreenInfo;

import android.content.Context;

public class SdkCore {

    private boolean initialized;

    private void requireContext(Context context) {
        Checks.requireNotNull(context, "Application Context cannot be null");
    }

    String getVersion() {
        return "1.4.9-Unity3d";
    }

    void initializeModules(Context context) {
        requireContext(context);

        if (!isInitialized()) {
            // The flag is raised before the module inits run, so a repeat call skips them even if
            // one of them threw; the null check above still runs on every call.
            setInitialized(true);

            StateRegistry.getInstance().init(context);
            SessionRegistry.getInstance().init(context);
            DeviceInfo.init(context);
            ScreenInfo.init(context);
            AppInfo.init(context);
            DeviceStateTracker.getInstance().init(context);
            ScreenStateTracker.getInstance().init(context);
        }
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    boolean isInitialized() {
        return initialized;
    }
}
