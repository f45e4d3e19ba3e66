/*
 * Rebuilds a StringTripleParcel from a safe parcel by reading field headers until the object's end
 * position.
 */
package parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringTripleParcelCreator implements Parcelable.Creator {

	public StringTripleParcelCreator() {
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		String first = null;
		String second = null;
		String third = null;
		// validateObjectHeader returns where this object ends in the parcel, which bounds the read
		// loop.
		int headerEnd = SafeParcelReader.validateObjectHeader(parcel);
		while (parcel.dataPosition() < headerEnd) {
			int field = SafeParcelReader.readHeader(parcel);
			// Fields may arrive in any order. Unknown ids are skipped, and a missing field leaves
			// its string null.
			switch (SafeParcelReader.getFieldId(field)) {
			case 1: {
				first = SafeParcelReader.createString(parcel, field);

				break;
			}
			case 2: {
				second = SafeParcelReader.createString(parcel, field);

				break;
			}
			case 3: {
				third = SafeParcelReader.createString(parcel, field);

				break;
			}
			default: {
				SafeParcelReader.skipUnknownField(parcel, field);
			}
			}
		}
		// Checks that reading stopped exactly at the object's end position.
		SafeParcelReader.ensureAtEnd(parcel, headerEnd);

		return new StringTripleParcel(first, second, third);
	}

	@Override
	public final Object[] newArray(int size) {
		return new StringTripleParcel[size];
	}

}
