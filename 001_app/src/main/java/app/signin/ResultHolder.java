/*
 * Parcelable wrapper of a version code and a ResultPayload, sent first by
 * SignInServiceProxy.sendRequest and rebuilt by ResultHolderCreator.
 */
package app.signin;

import app.common.ResultPayload;
import app.parcel.AbstractSafeParcelable;
import app.parcel.ParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultHolder extends AbstractSafeParcelable {

   public static final Parcelable.Creator<ResultHolder> CREATOR = new ResultHolderCreator();
   final int versionCode;
   final ResultPayload payload;

   ResultHolder(int versionCode, ResultPayload payload) {
      this.versionCode = versionCode;
      this.payload = payload;
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {
      // Field 1 holds versionCode and field 2 the payload, matching ResultHolderCreator.
      int prefix = ParcelWriter.beginObject(out);
      ParcelWriter.writeInt(out, 1, this.versionCode);
      ParcelWriter.writeParcelable(out, 2, this.payload, flags, false);
      ParcelWriter.finishObject(out, prefix);
   }
}
