/*
 * Rebuilds a BooleanParcelable by reading headers until the parcel's data position reaches the
 * bound returned by F1.b_2.v. A header whose F1.b_2.l value is 1 sets the flag, and any other
 * header is passed to F1.b_2.u.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class BooleanParcelableCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int start = F1.b_2.v(parcel);
        // The flag stays false when the parcel holds no entry 1.
        boolean flag = false;

        while (parcel.dataPosition() < start) {
            int header = F1.b_2.o(parcel);
            if (F1.b_2.l(header) != 1) {
                F1.b_2.u(parcel, header);
            } else {
                flag = F1.b_2.m(parcel, header);
            }
        }

        F1.b_2.k(parcel, start);
        return new BooleanParcelable(flag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BooleanParcelable[size];
    }
}
