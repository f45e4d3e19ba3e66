// Stands in for Play services' SafeParcelWriter as shrunk into the 001 sign-in classes.
package app.parcel;

import android.os.Parcel;

import java.util.List;

public final class ParcelWriter extends parcel.ParcelWriter {
    public static int beginObject(Parcel parcel) {
        return beginObjectHeader(parcel);
    }

    public static void finishObject(Parcel parcel, int start) {
        finishObjectHeader(parcel, start);
    }

    @SuppressWarnings("unchecked")
    public static void writeList(Parcel parcel, int field, List values, boolean writeIfNull) {
        writeStringList(parcel, field, (List<String>) values, writeIfNull);
    }
}
