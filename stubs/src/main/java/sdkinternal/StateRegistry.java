// Stands in for an Open Measurement SDK singleton that keeps the application context, under its shrunk name.
package sdkinternal;

import android.content.Context;

public final class StateRegistry {
    private static final StateRegistry INSTANCE = new StateRegistry();

    private Context context;

    public static StateRegistry getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
