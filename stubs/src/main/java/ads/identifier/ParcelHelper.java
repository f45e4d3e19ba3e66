// Stands in for Play services' AIDL parcel helper (booleans as ints), under its shrunk name.
package ads.identifier;

import android.os.Parcel;

final class ParcelHelper {
    static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
