/*
 * Rebuilds a DataParcel from a Parcel by reading headed fields until the end position returned by
 * beginObjectHeader, matching each field by its id from 1 to 3.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class DataParcelCreator implements Parcelable.Creator<DataParcel> {
    @Override
    public final DataParcel createFromParcel(Parcel source) {
        // Any field absent from the parcel keeps its default: timestamp -1, certificate null,
        // flags 0.
        long timestamp = -1L;
        String certificate = null;
        int flags = 0;
        int end = ParcelReader.beginObjectHeader(source);
        while (source.dataPosition() < end) {
            int header = ParcelReader.readHeader(source);
            int fieldId = ParcelReader.getFieldId(header);
            switch (fieldId) {
                case 1:
                    certificate = ParcelReader.readString(source, header);
                    break;
                case 2:
                    flags = ParcelReader.readInt(source, header);
                    break;
                case 3:
                    timestamp = ParcelReader.readLong(source, header);
                    break;
                default:
                    // Unknown ids are skipped, so the loop still advances past them toward end.
                    ParcelReader.skipUnknownField(source, header);
                    break;
            }
        }
        ParcelReader.finishObjectHeader(source, end);
        // The constructor's argument order differs from the field id order: certificate, flags,
        // timestamp.
        return new DataParcel(certificate, flags, timestamp);
    }

    @Override
    public final DataParcel[] newArray(int size) {
        return new DataParcel[size];
    }
}
