/*
 * Converts a Binder into an HpoaService: null stays null, a local object of the right type is
 * returned directly, and any other Binder is wrapped in an HpoaServiceProxy.
 */
package app.zenvitra;

import android.os.IBinder;
import android.os.IInterface;

import binder.BinderStubBase;

public abstract class HpoaServiceStub extends BinderStubBase implements HpoaService {
   protected HpoaServiceStub() {
      super(null);
   }

   public static HpoaService asInterface(IBinder iBinder) {
      if (iBinder == null) {
         return null;
      } else {
         // A non-null local interface means the service lives in this process, so no proxy is
         // needed.
         IInterface iInterface = iBinder.queryLocalInterface("com.google.android.play.core.hsdp.protocol.IHpoaService");
         return (HpoaService)(iInterface instanceof HpoaService ? (HpoaService)iInterface : new HpoaServiceProxy(iBinder));
      }
   }
}
