// Stands in for AndroidX browser's ICustomTabsService AIDL interface, under its shrunk name.
package aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface TabsService extends IInterface {
    boolean warmup(long flags) throws RemoteException;

    boolean newSession(TabsCallback callback) throws RemoteException;
}
