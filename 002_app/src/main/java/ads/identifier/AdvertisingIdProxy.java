/*
 * Client-side binder proxy for a remote advertising-ID service. Each call goes the same way: it
 * builds a request parcel headed by the interface token, sends it through the inherited transact
 * under a fixed transaction code (1, 2 or 6), reads a single value from the reply, then recycles
 * the reply. The request parcel is recycled inside transact.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends RemoteServiceProxy implements AdvertisingIdService {
    AdvertisingIdProxy(IBinder binder) {
        // Every request is stamped with this descriptor as its interface token, so it must match
        // the string the remote service checks.
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        // transact gives ownership of the reply to the caller, which is why each method recycles
        // it once the result is read.
        Parcel transact = transact(1, obtainRequestParcel);
        String readString = transact.readString();
        transact.recycle();
        return readString;
    }

    @Override
    public final boolean setAdTrackingOptOut(boolean adTrackingOptOut) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        // The argument is ignored; true is always sent.
        ParcelHelper.writeBoolean(obtainRequestParcel, true);
        Parcel transact = transact(2, obtainRequestParcel);
        boolean z = ParcelHelper.readBoolean(transact);
        transact.recycle();
        return z;
    }

    @Override
    public final boolean isAdTrackingLimited() throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        Parcel transact = transact(6, obtainRequestParcel);
        boolean z = ParcelHelper.readBoolean(transact);
        transact.recycle();
        return z;
    }
}
