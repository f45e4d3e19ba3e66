/*
 * Keeps one lazily created ContextPermissions behind a static instance. The first call's context
 * decides it, switched to its application context when that is non-null, and later calls get the
 * same helper whatever context they pass.
 */
package app.permission;

import android.content.Context;

public class PermissionHelperHolder {

    private static final PermissionHelperHolder INSTANCE = new PermissionHelperHolder();

    private ContextPermissions helper = null;

    public static ContextPermissions getInstance(Context context) {
        return INSTANCE.getOrCreateHelper(context);
    }

    public final synchronized ContextPermissions getOrCreateHelper(Context context) {
        if (helper == null) {
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }

            helper = new ContextPermissions(context);
        }

        return helper;
    }

}
