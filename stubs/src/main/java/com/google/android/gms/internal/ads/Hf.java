// Stands in for the Google Mobile Ads SDK's AIDL stub base (shrunk internal.ads.Hf): checks the
// interface token and hands the call to o6.
package com.google.android.gms.internal.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class Hf extends Binder implements IInterface {
    protected Hf(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > IBinder.FIRST_CALL_TRANSACTION + 0xffffff - 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return o6(code, data, reply, flags);
    }

    protected boolean o6(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }
}
