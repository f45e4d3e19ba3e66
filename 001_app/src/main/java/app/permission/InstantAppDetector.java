/*
 * Reports whether the running app is an instant app and caches the answer with the application
 * context it was computed for. When m_2.b() is true the package manager answers; otherwise the
 * answer is whether the supervisor runtime class loads.
 */
package app.permission;

import android.content.Context;

import com.google.android.gms.common.util.m_2;

public abstract class InstantAppDetector {

    private static Context cachedContext;

    private static Boolean cachedResult;

    public static synchronized boolean isInstantApp2(Context context) {
        Context packageContext = context.getApplicationContext();

        // Reuse needs the identical application context object; any other one forces a recompute
        // that replaces both cached fields.
        if (cachedContext != null && cachedResult != null && cachedContext == packageContext) {
            return cachedResult;
        }

        cachedResult = null;

        if (m_2.b()) {
            cachedResult = packageContext.getPackageManager().isInstantApp();
        } else {
            // Older platforms: instant apps run inside the supervisor runtime
            try {
                context.getClassLoader()
                        .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedResult = Boolean.TRUE;
            } catch (ClassNotFoundException e) {
                cachedResult = Boolean.FALSE;
            }
        }

        cachedContext = packageContext;

        return cachedResult;
    }

}
