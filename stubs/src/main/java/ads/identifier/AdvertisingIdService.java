// Stands in for Play services' IAdvertisingIdService interface, under its shrunk name.
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

interface AdvertisingIdService extends IInterface {
    String getId() throws RemoteException;

    boolean setAdTrackingOptOut(boolean adTrackingOptOut) throws RemoteException;

    boolean isAdTrackingLimited() throws RemoteException;
}
