// Stands in for AndroidX browser's ICustomTabsCallback AIDL interface, under its shrunk name.
package aidl;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface TabsCallback extends IInterface {
    void onNavigationEvent(int navigationEvent, Bundle extras);

    void onExtrasReceived(Bundle extras);

    void onUriResult(int navigationEvent, Uri navigationUri, boolean online, Bundle extras);

    void onSchemeEvent(String scheme, Bundle extras);

    void onActionEvent(String action, Bundle extras);

    /**
     * No onTransact here, so remote calls never reach these methods, unlike the AIDL-generated
     * Stub.
     */
    abstract class Stub extends Binder implements TabsCallback {
        private static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
