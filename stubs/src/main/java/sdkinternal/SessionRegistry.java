// Stands in for an Open Measurement SDK singleton that keeps the application context, under its shrunk name.
package sdkinternal;

import android.content.Context;

public final class SessionRegistry {
    private static final SessionRegistry INSTANCE = new SessionRegistry();

    private Context context;

    public static SessionRegistry getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
