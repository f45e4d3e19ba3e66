package appid;

import android.content.Context;
import android.text.TextUtils;

import common.Checks;

public final class AppIdResolver {
    /**
     * Reads the google_app_id string resource, looked up in the given package name or, when that
     * is empty, in the package taken from the context.
     */
    public
    static String getAppId(Context context, String packageName, String fallbackPackageName) {
        // context must be non-null.
        Checks.checkNotNull(context);
        // The resource is looked up in fallbackPackageName, or in the context's package when that
        // is null or empty.
        return ResourceLookup.getString(
                "google_app_id",
                context.getResources(),
                TextUtils.isEmpty(fallbackPackageName) ? ResourceLookup.getPackageName(context) : fallbackPackageName);
    }

}
