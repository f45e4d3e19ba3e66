/*
 * Rebuilds an AccountScopes from a parcel by reading field-numbered entries up to the object's end
 * position.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.parcel.ParcelReader;

public final class AccountScopesCreator implements Parcelable.Creator {

   @Override
   public final Object createFromParcel(Parcel in) {
	   int end = ParcelReader.validateObjectHeader(in);
	   ArrayList scopes = null;
	   String accountName = null;
	
	   // Fields may come in any order, ids other than 1 and 2 are skipped, and a field that never
	   // appears leaves its value null.
	   while(in.dataPosition() < end) {
		   int header = ParcelReader.readHeader(in);
		   switch(ParcelReader.getFieldId(header)) {		   
		   case 1:
			   scopes = ParcelReader.createList(in, header);
			   break;
		   case 2:
			   accountName = ParcelReader.createString(in, header);
			   break;
		   default:
			   ParcelReader.skipUnknownField(in, header);
		   }
	   }
	
	   // Checks the position against the recorded end before building the result.
	   ParcelReader.ensureAtEnd(in, end);
	   return new AccountScopes(scopes, accountName);
   }

   @Override
   public final Object[] newArray(int size) {
      return new AccountScopes[size];
   }
}
