/*
 * Parcelable result made of a version code, a ConnectionStatus and a ResultDetail. The stub reads
 * it in transaction 8 and hands it to SignInCallbacks.onResult, and ComplexResultCreator rebuilds
 * it.
 */
package app.signin;

import app.codec.ConnectionStatus;
import app.common.ResultDetail;
import app.parcel.AbstractSafeParcelable;
import app.parcel.ParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

public final class ComplexResult extends AbstractSafeParcelable {

   public static final Parcelable.Creator<ComplexResult> CREATOR = new ComplexResultCreator();
   final int versionCode;
   private final ConnectionStatus status;
   private final ResultDetail detail;

   /**
    * Package-private, so outside code gets instances through ComplexResultCreator.
    */
   ComplexResult(int versionCode, ConnectionStatus status, ResultDetail detail) {
      this.versionCode = versionCode;
      this.status = status;
      this.detail = detail;
   }

   public final ConnectionStatus getStatus() {
      return this.status;
   }

   public final ResultDetail getDetail() {
      return this.detail;
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {
      // versionCode, status and detail are written as fields 1, 2 and 3; the ids must match the
      // cases in ComplexResultCreator.
      int prefix = ParcelWriter.beginObject(out);
      ParcelWriter.writeInt(out, 1, this.versionCode);
      ParcelWriter.writeParcelable(out, 2, this.status, flags, false);
      ParcelWriter.writeParcelable(out, 3, this.detail, flags, false);
      ParcelWriter.finishObject(out, prefix);
   }
}
