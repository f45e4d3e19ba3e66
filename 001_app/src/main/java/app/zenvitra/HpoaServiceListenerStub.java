/*
 * Receives result callbacks arriving over Binder: transaction code 1 reads a Bundle and passes it
 * to onResult. Any other code returns false, meaning the transaction is not handled here.
 */
package app.zenvitra;

import android.os.Bundle;
import android.os.Parcel;

import binder.BinderStubBase;
import binder.ParcelUtils;

public abstract class HpoaServiceListenerStub extends BinderStubBase implements HpoaServiceListener {
   public HpoaServiceListenerStub() {
      super("com.google.android.play.core.hsdp.protocol.IHpoaServiceListener");
   }

   @Override
   protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
      if (code == 1) {
         // The Bundle is read completely and finishReading is called on the parcel before control
         // passes to the implementation.
         Bundle bundle = (Bundle)ParcelUtils.readTypedObject(data, Bundle.CREATOR);
         ParcelUtils.finishReading(data);
         this.onResult(bundle);
      } else {
         return false;
      }

      return true;
   }
}
