// Stands in for the Google Mobile Ads SDK's asInterface helper of m0_2, under its shrunk name.
package ads.client;

import android.os.IBinder;

public final class l0_2 {
    /** The local object when binder is one, or a plain wrapper of a remote binder. */
    public static m0_2 p6(final IBinder binder) {
        // A null binder gets a wrapper here; AIDL asInterface returns null.
        if (binder instanceof m0_2) {
            return (m0_2) binder;
        }
        return new m0_2() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }
}
