// Stands in for Play services' SafeParcelWriter, under its shrunk name in the ads SDK.
package F1;

import android.os.IBinder;
import android.os.Parcel;

public final class c_2 extends parcel.ParcelWriter {
    public static int a(Parcel parcel) {
        return beginObjectHeader(parcel);
    }

    public static void b(Parcel parcel, int start) {
        finishObjectHeader(parcel, start);
    }

    public static void c(Parcel parcel, int field, boolean value) {
        writeBoolean(parcel, field, value);
    }

    public static void g(Parcel parcel, int field, IBinder value, boolean writeIfNull) {
        writeBinder(parcel, field, value, writeIfNull);
    }
}
