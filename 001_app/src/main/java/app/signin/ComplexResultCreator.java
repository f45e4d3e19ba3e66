/*
 * Reads a ComplexResult back from a parcel, one field-numbered entry at a time, up to the object's
 * end position.
 */
package app.signin;

import app.codec.ConnectionStatus;
import app.common.ResultDetail;
import app.parcel.ParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

public final class ComplexResultCreator implements Parcelable.Creator {

   @Override
   public final Object createFromParcel(Parcel in) {
	   int end = ParcelReader.validateObjectHeader(in);
	   ConnectionStatus status = null;
	   // When a field is absent, versionCode stays 0 and status and some_object stay null.
	   int versionCode = 0;
	   ResultDetail some_object = null;
	
	   while(in.dataPosition() < end) {
		   int header = ParcelReader.readHeader(in);
		   switch(ParcelReader.getFieldId(header)) {
		   case 1:
			   versionCode = ParcelReader.readInt(in, header);
			   break;
		   case 2:
			   // Nested values are built with their own CREATOR objects.
			   status = (ConnectionStatus)ParcelReader.createParcelable(in, header, ConnectionStatus.CREATOR);
			   break;
		   case 3:
			   some_object = (ResultDetail)ParcelReader.createParcelable(in, header, ResultDetail.CREATOR);
			   break;
		   default:
			   // Unknown ids are skipped, so extra fields do not stop the read.
			   ParcelReader.skipUnknownField(in, header);
		   }
	   }
	
	   ParcelReader.ensureAtEnd(in, end);
	   return new ComplexResult(versionCode, status, some_object);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ComplexResult[size];
   }
}
