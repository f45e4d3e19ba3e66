// Stands in for Play services' SafeParcelReader as shrunk into the 001 sign-in classes.
package app.parcel;

import android.os.Parcel;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelReader extends SafeParcelReader {
    public static ArrayList<String> createList(Parcel parcel, int header) {
        return createStringList(parcel, header);
    }
}
