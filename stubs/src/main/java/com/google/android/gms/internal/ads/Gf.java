// Stands in for the Google Mobile Ads SDK's AIDL proxy base (shrunk internal.ads.Gf): f0 obtains
// the request parcel, R0 makes a call without result, m0 a call that returns the reply.
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.Parcel;

import app.binder.RemoteProxyBase;

public class Gf extends RemoteProxyBase {
    protected Gf(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }

    protected final Parcel f0() {
        return obtainData();
    }

    /** A call whose reply carries only the remote exception, if any. */
    protected final void R0(int code, Parcel data) {
        try {
            sendTransaction(code, data);
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A call whose reply the caller reads and recycles. */
    protected final Parcel m0(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            asBinder().transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (android.os.RemoteException e) {
            reply.recycle();
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
        }
    }
}
