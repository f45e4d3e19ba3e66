/*
 * Rebuilds a ResultHolder from a parcel by reading field-numbered entries up to the object's end
 * position.
 */
package app.signin;

import app.common.ResultPayload;
import app.parcel.ParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultHolderCreator implements Parcelable.Creator {

   @Override
   public final Object createFromParcel(Parcel in) {
	   int end = ParcelReader.validateObjectHeader(in);
	   // payload stays null and versionCode stays 0 when their fields are missing.
	   ResultPayload payload = null;
	   int versionCode = 0;

	   while(in.dataPosition() < end) {
		   int header = ParcelReader.readHeader(in);
		   switch(ParcelReader.getFieldId(header)) {
		   case 1:
			   versionCode = ParcelReader.readInt(in, header);
			   break;
		   case 2:
			   payload = (ResultPayload)ParcelReader.createParcelable(in, header, ResultPayload.CREATOR);
			   break;
		   default:
			   // Any other id is skipped rather than failing the read.
			   ParcelReader.skipUnknownField(in, header);
		   }
	   }

	   ParcelReader.ensureAtEnd(in, end);
	   return new ResultHolder(versionCode, payload);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ResultHolder[size];
   }
}
