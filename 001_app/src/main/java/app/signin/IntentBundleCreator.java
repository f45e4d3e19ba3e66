/*
 * Rebuilds an IntentBundle from a parcel by reading field-numbered entries up to the object's end.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public final class IntentBundleCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		int end = ParcelReader.validateObjectHeader(in);
		// A missing field leaves data null and resultCode or versionCode at 0.
		Intent data = null;
		int resultCode = 0;
		int versionCode = 0;

		while(in.dataPosition() < end) {
			int header = ParcelReader.readHeader(in);
			switch(ParcelReader.getFieldId(header)) {
			case 1:
				versionCode = ParcelReader.readInt(in, header);
				break;
			case 2:
				resultCode = ParcelReader.readInt(in, header);
				break;
			case 3:
				// The Intent is built with the platform's Intent.CREATOR.
				data = (Intent)ParcelReader.createParcelable(in, header, Intent.CREATOR);
				break;
			default:
				// Any other id is skipped rather than failing the read.
				ParcelReader.skipUnknownField(in, header);
			}
		}

		ParcelReader.ensureAtEnd(in, end);
		return new IntentBundle(versionCode, resultCode, data);
	}

	@Override
	public final Object[] newArray(int size) {
		return new IntentBundle[size];
	}
}
