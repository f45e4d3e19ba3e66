/*
 * Decides once, at build time, whether the device counts as a test device, and stores that flag
 * with an integer level copied from the builder.
 */
package device;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import platform.DeviceIdentity;

import java.util.ArrayList;
import java.util.List;

/** Whether this device is treated as a test device, together with a level value. */
public class DeviceConfig {
    private final boolean testDeviceFlag;
    private final int level;

    /**
     * The marker argument is not read; level is copied from the builder.
     */
    DeviceConfig(boolean testDevice, ConfigBuilder builder, ConfigMarker marker) {
        this.testDeviceFlag = testDevice;
        this.level = builder.level;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isTestDevice() {
        return this.testDeviceFlag;
    }


    /** Builder class for {@link DeviceConfig} objects. */
    public static class ConfigBuilder {
        private final Context context;
        private int level = 0;
        private final List<String> testDeviceIds = new ArrayList<>();
        private boolean forceTestMode = false;

        public ConfigBuilder(@RecentlyNonNull Context context) {
            // Only the application context is kept, not the one passed in.
            this.context = context.getApplicationContext();
        }

        @RecentlyNonNull
        public DeviceConfig build() {
            Context context = this.context;
            // Any one condition is enough: an emulator, a hashed device id found in testDeviceIds,
            // or forceTestMode; the list starts empty and the flag false.
            boolean isTestDevice2 =
                    DeviceIdentity.isEmulator()
                            || this.testDeviceIds.contains(DeviceIdentity.getHashedId(context))
                            || this.forceTestMode;
            DeviceConfig testDeviceInfo = new DeviceConfig(isTestDevice2, this, null);
            return testDeviceInfo;
        }
    }
}
