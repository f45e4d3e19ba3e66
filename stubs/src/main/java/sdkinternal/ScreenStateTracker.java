// Stands in for an Open Measurement SDK singleton that keeps the application context, under its shrunk name.
package sdkinternal;

import android.content.Context;

public final class ScreenStateTracker {
    private static final ScreenStateTracker INSTANCE = new ScreenStateTracker();

    private Context context;

    public static ScreenStateTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
