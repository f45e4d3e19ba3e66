/*
 * Rebuilds a ParcelableBinderHolder by reading headers until the data position reaches the bound
 * from F1.b_2.v, dispatching on the F1.b_2.l value of each header.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableBinderHolderCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int start = F1.b_2.v(parcel);
        IBinder callback = null;
        // Entries that are absent leave the flag false and the binders null, so the holder then
        // has no callback.
        boolean flag = false;
        IBinder binder = null;

        while (parcel.dataPosition() < start) {
            int header = F1.b_2.o(parcel);
            switch (F1.b_2.l(header)) {
                case 1:
                    flag = F1.b_2.m(parcel, header);
                    break;
                case 2:
                    callback = F1.b_2.p(parcel, header);
                    break;
                case 3:
                    binder = F1.b_2.p(parcel, header);
                    break;
                default:
                    // Any other value is skipped through u, so the entries after it are still
                    // read.
                    F1.b_2.u(parcel, header);
            }
        }

        F1.b_2.k(parcel, start);
        return new ParcelableBinderHolder(flag, callback, binder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableBinderHolder[size];
    }
}
