/*
 * Answers permission, package-info, label, icon and instant-app questions for one Context, mostly
 * by passing them to its PackageManager. PermissionHelperHolder creates the shared instance.
 * isCallerInstantApp hands the own-uid case to the cached check in InstantAppDetector. Methods
 * that declare NameNotFoundException throw it for a package name the PackageManager does not know.
 */
package app.permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import com.google.android.gms.common.util.m_2;

import util.ValuePair;

/**
 * Methods to work with permissions of a specific context.
 */
public class ContextPermissions {

    protected final Context context;

    public ContextPermissions(Context context) {
        this.context = context;
    }

    /**
     * Grants when either the current binder caller or this app holds the permission, so outside an
     * IPC call it reports this app's own grant.
     */
    public int checkCallingPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(String permission, String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getAppInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getAppLabel(String packageName)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(
            context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    /**
     * Resolves ApplicationInfo once with flags 0 and reuses it for both lookups; the pair holds
     * the label first and the icon second.
     */
    public ValuePair getAppLabelAndIcon(String packageName)
            throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        return ValuePair.of(context.getPackageManager().getApplicationLabel(appInfo),
                context.getPackageManager().getApplicationIcon(appInfo));
    }

    public PackageInfo getPackageInfo2(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerInstantApp() {
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantAppDetector.isInstantApp2(context);
        }

        // A call from another uid is resolved to a package name only when m_2.b() is true.
        // Otherwise, or when the uid has no name, the result is false.
        if (m_2.b()) {
            String binderPackageName = context.getPackageManager()
                    .getNameForUid(Binder.getCallingUid());

            if (binderPackageName != null) {
                return context.getPackageManager().isInstantApp(binderPackageName);
            }
        }

        return false;
    }

}
