// Stands in for Play services' SafeParcelWriter, under its 002 shrunk name.
package w2;

import android.os.Parcel;

/**
 * Each method forwards straight to the matching ParcelWriter method.
 */
public final class c_2 extends parcel.ParcelWriter {
    public static int a(Parcel parcel) {
        return beginObjectHeader(parcel);
    }

    public static void b(Parcel parcel, int start) {
        finishObjectHeader(parcel, start);
    }

    public static void h(Parcel parcel, int field, int value) {
        writeInt(parcel, field, value);
    }

    public static void m(Parcel parcel, int field, String value, boolean writeIfNull) {
        writeString(parcel, field, value, writeIfNull);
    }
}
