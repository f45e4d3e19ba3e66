/*
 * Parcelable holder of three strings, written as safe-parcel fields 1, 2 and 3 and read back by
 * StringTripleParcelCreator through CREATOR.
 */
package parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringTripleParcel extends AbstractSafeParcelable {

	/**
	 * Android looks up this static CREATOR by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<StringTripleParcel> CREATOR = new StringTripleParcelCreator();

	public final String first;

	public final String second;

	public final String third;

	public StringTripleParcel(String first, String second, String third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		StringTripleParcel parcel = this;
		// The header position is kept so that finishObjectHeader can record the object's length
		// after all fields are written.
		int headerPosition = SafeParcelWriter.beginObjectHeader(out);

		/* 1 */ SafeParcelWriter.writeString(out, 1, parcel.first, false);
		/* 2 */ SafeParcelWriter.writeString(out, 2, parcel.second, false);
		/* 3 */ SafeParcelWriter.writeString(out, 3, parcel.third, false);

		SafeParcelWriter.finishObjectHeader(out, headerPosition);
	}

}
