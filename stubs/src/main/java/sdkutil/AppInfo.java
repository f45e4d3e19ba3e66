// Stands in for an Open Measurement SDK static holder that keeps the application context, under its shrunk name.
package sdkutil;

import android.content.Context;

public final class AppInfo {
    private static Context context;

    public static void init(Context context) {
        AppInfo.context = context.getApplicationContext();
    }
}
