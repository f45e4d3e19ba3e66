// Stands in for an Open Measurement SDK singleton that keeps the application context, under its shrunk name.
package sdkinternal;

import android.content.Context;

public final class DeviceStateTracker {
    private static final DeviceStateTracker INSTANCE = new DeviceStateTracker();

    private Context context;

    public static DeviceStateTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
