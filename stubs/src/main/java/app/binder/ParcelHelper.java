// Stands in for Play services' AIDL parcel helpers, under their 001 shrunk name.
package app.binder;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelHelper {
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        binder.ParcelUtils.writeTypedObject(parcel, value);
    }

    public static void writeInterface(Parcel parcel, IInterface value) {
        binder.ParcelUtils.writeStrongInterface(parcel, value);
    }

    public static Object readParcelable(Parcel parcel, Parcelable.Creator<?> creator) {
        return binder.ParcelUtils.readTypedObject(parcel, creator);
    }

    public static void ensureFullyRead(Parcel parcel) {
        binder.ParcelUtils.finishReading(parcel);
    }
}
