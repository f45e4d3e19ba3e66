// Stands in for Play services' SafeParcelReader, under its shrunk name in the ads SDK.
package F1;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class b_2 {
    public static int v(Parcel parcel) {
        return SafeParcelReader.validateObjectHeader(parcel);
    }

    public static int o(Parcel parcel) {
        return SafeParcelReader.readHeader(parcel);
    }

    public static int l(int header) {
        return SafeParcelReader.getFieldId(header);
    }

    public static void u(Parcel parcel, int header) {
        SafeParcelReader.skipUnknownField(parcel, header);
    }

    public static boolean m(Parcel parcel, int header) {
        return SafeParcelReader.readBoolean(parcel, header);
    }

    public static IBinder p(Parcel parcel, int header) {
        return SafeParcelReader.readIBinder(parcel, header);
    }

    public static void k(Parcel parcel, int end) {
        SafeParcelReader.ensureAtEnd(parcel, end);
    }
}
