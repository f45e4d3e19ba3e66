/*
 * Wraps a bound custom-tabs service so that callers can open sessions and ask it to warm up. bind
 * starts the binding through the Android context, and the client is built from the service and
 * component that the binding supplies. newSession and warmup both turn a RemoteException into a
 * null or false result instead of throwing it.
 */
package customtabs;

import aidl.TabsCallback;
import aidl.TabsService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

public class CustomTabsClient {
    private final ComponentName componentName;
    private final TabsService service;

    /**
     * The constructor is package-private, so clients are created only inside this package, from an
     * already bound service.
     */
    CustomTabsClient(TabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    public static boolean bind(Context context, String packageName, CustomTabsConnection connection) {
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        // A null or empty package name leaves the intent without a package, so any service that
        // matches the action can answer it.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        return context.bindService(intent, connection, 33);
    }

    public CustomTabsSession newSession(final NavigationCallback callback) {
        // Every callback method is empty, so events the service sends for this session have no
        // effect here.
        TabsCallback.Stub customTabsCallback = new TabsCallback.Stub() {
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onExtrasReceived(Bundle extras) {
            }

            @Override
            public void onNavigationEvent(int navigationEvent, Bundle extras) {
            }

            @Override
            public void onUriResult(int navigationEvent, Uri navigationUri, boolean online, Bundle extras) {
            }

            @Override
            public void onSchemeEvent(String scheme, Bundle extras) {
            }

            @Override
            public void onActionEvent(String action, Bundle extras) {
            }
        };
        try {
            // The service reports whether it accepted the callback, and a refusal yields null just
            // as a remote failure does.
            if (this.service.newSession(customTabsCallback)) {
                return new CustomTabsSession(this.service, customTabsCallback, this.componentName);
            }
            return null;
        } catch (RemoteException e) {
            return null;
        }
    }

    public boolean warmup(long flags) {
        try {
            // The flags are passed to the service unchanged.
            return this.service.warmup(flags);
        } catch (RemoteException e) {
            return false;
        }
    }
}
