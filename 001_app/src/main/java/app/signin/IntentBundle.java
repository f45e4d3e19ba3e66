/*
 * Parcelable pair of an integer result code and an Intent, tagged with a version code. The stub
 * reads one in transaction 3, and IntentBundleCreator rebuilds it.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.api.SafeParcelableMarker;
import app.parcel.AbstractSafeParcelable;
import app.parcel.ParcelWriter;

public final class IntentBundle extends AbstractSafeParcelable implements SafeParcelableMarker {

   public static final Parcelable.Creator<IntentBundle> CREATOR = new IntentBundleCreator();
   final int versionCode;
   private int resultCode;
   private Intent data;

   IntentBundle(int versionCode, int resultCode, Intent data) {
      this.versionCode = versionCode;
      this.resultCode = resultCode;
      this.data = data;
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {
      // Fields 1, 2 and 3 hold versionCode, resultCode and the Intent, the ids IntentBundleCreator
      // expects.
      int prefix = ParcelWriter.beginObject(out);
      ParcelWriter.writeInt(out, 1, this.versionCode);
      ParcelWriter.writeInt(out, 2, this.resultCode);
      ParcelWriter.writeParcelable(out, 3, this.data, flags, false);
      ParcelWriter.finishObject(out, prefix);
   }
}
