// Stands in for Play services' SafeParcelReader as shrunk into 002 (object header begin/finish).
package parcel;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelReader extends SafeParcelReader {
    public static int beginObjectHeader(Parcel parcel) {
        return validateObjectHeader(parcel);
    }

    public static void finishObjectHeader(Parcel parcel, int end) {
        ensureAtEnd(parcel, end);
    }

    public static String readString(Parcel parcel, int header) {
        return createString(parcel, header);
    }
}
