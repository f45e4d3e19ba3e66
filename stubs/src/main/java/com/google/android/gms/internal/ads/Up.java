// Stands in for the Google Mobile Ads SDK's asInterface helper of Vp (shrunk internal.ads.Up).
package com.google.android.gms.internal.ads;

import android.os.IBinder;

public final class Up {
    /** The local object when binder is one, or a plain wrapper of a remote binder. */
    public static Vp p6(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        // Tests the binder itself, where AIDL asInterface uses queryLocalInterface.
        if (binder instanceof Vp) {
            return (Vp) binder;
        }
        return new Vp() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }
}
