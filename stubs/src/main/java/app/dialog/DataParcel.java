// Stands in for the Play services feature parcel (name, version flags, timestamp) that
// DataParcelCreator builds; written in the layout that creator reads.
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public final class DataParcel extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<DataParcel> CREATOR = new DataParcelCreator();

    private final String name;
    private final int flags;
    private final long timestamp;

    public DataParcel(String name, int flags, long timestamp) {
        this.name = name;
        this.flags = flags;
        this.timestamp = timestamp;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = parcel.ParcelWriter.beginObjectHeader(out);
        parcel.ParcelWriter.writeString(out, 1, name, false);
        parcel.ParcelWriter.writeInt(out, 2, this.flags);
        parcel.ParcelWriter.writeLong(out, 3, timestamp);
        parcel.ParcelWriter.finishObjectHeader(out, start);
    }
}
