// Stands in for the Play services string-resource lookup (StringResourceValueReader), under its shrunk name.
package appid;

import android.content.Context;
import android.content.res.Resources;

final class ResourceLookup {
    /** The string resource called name in package pkg, or null when there is none. */
    static String getString(String name, Resources resources, String pkg) {
        int id = resources.getIdentifier(name, "string", pkg);
        return id == 0 ? null : resources.getString(id);
    }

    static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
