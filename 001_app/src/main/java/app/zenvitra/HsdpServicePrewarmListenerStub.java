/*
 * Receives prewarm callbacks over Binder in the same way as the other listener stubs: code 1 reads
 * a Bundle and calls onPrewarmFailure, code 2 calls onPrewarmSuccess, and any other code returns
 * false.
 */
package app.zenvitra;

import android.os.Bundle;
import android.os.Parcel;

import binder.BinderStubBase;
import binder.ParcelUtils;

public abstract class HsdpServicePrewarmListenerStub extends BinderStubBase implements HsdpServicePrewarmListener {
   public HsdpServicePrewarmListenerStub() {
      super("com.google.android.play.core.hsdp.protocol.IHsdpServicePrewarmListener");
   }

   @Override
   protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
      // Any code other than 1 or 2 reads nothing from the parcel and reports the transaction as
      // unhandled.
      if (code != 1) {
         if (code != 2) {
            return false;
         }

         Bundle bundle = (Bundle)ParcelUtils.readTypedObject(data, Bundle.CREATOR);
         ParcelUtils.finishReading(data);
         this.onPrewarmSuccess(bundle);
      } else {
         Bundle bundle = (Bundle)ParcelUtils.readTypedObject(data, Bundle.CREATOR);
         ParcelUtils.finishReading(data);
         this.onPrewarmFailure(bundle);
      }

      return true;
   }
}
