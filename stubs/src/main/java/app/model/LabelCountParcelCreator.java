// Stands in for the Play services generated Creator of LabelCountParcel (fields 1 label, 2 count).
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

final class LabelCountParcelCreator implements Parcelable.Creator<LabelCountParcel> {
    @Override
    public LabelCountParcel createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String label = null;
        int count = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    count = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new LabelCountParcel(label, count);
    }

    @Override
    public LabelCountParcel[] newArray(int size) {
        return new LabelCountParcel[size];
    }
}
