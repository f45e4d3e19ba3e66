/*
 * Converts a Binder into an HsdpService: null stays null, an object in the same process is
 * returned as it is, and any other Binder is wrapped in an HsdpServiceProxy.
 */
package app.zenvitra;

import android.os.IBinder;
import android.os.IInterface;

import binder.BinderStubBase;

public abstract class HsdpServiceStub extends BinderStubBase implements HsdpService {
   protected HsdpServiceStub() {
      super(null);
   }

   public static HsdpService asInterface(IBinder iBinder) {
      if (iBinder == null) {
         return null;
      } else {
         IInterface iInterface = iBinder.queryLocalInterface("com.google.android.play.core.hsdp.protocol.IHsdpService");
         return (HsdpService)(iInterface instanceof HsdpService ? (HsdpService)iInterface : new HsdpServiceProxy(iBinder));
      }
   }
}
