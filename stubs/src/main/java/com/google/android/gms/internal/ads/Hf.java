// Stands in for the Google Mobile Ads SDK's AIDL stub base (shrunk internal.ads.Hf): checks the
// interface token (BinderStubBase) and hands the call to o6.
package com.google.android.gms.internal.ads;

import android.os.Parcel;

import binder.BinderStubBase;

public class Hf extends BinderStubBase {
    protected Hf(String descriptor) {
        super(descriptor);
    }

    @Override
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        return o6(code, data, reply, flags);
    }

    protected boolean o6(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }
}
