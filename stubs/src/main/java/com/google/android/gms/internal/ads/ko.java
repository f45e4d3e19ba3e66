// Stands in for the Google Mobile Ads SDK's asInterface helper of mo (shrunk internal.ads.ko).
package com.google.android.gms.internal.ads;

import android.os.IBinder;

public final class ko {
    /** The local object when binder is one, or a plain wrapper of a remote binder. */
    public static mo p6(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        // Tests the binder itself, where AIDL asInterface uses queryLocalInterface.
        if (binder instanceof mo) {
            return (mo) binder;
        }
        return new mo() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }
}
