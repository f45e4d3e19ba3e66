/*
 * Client-side proxy that turns HpoaService calls into Binder transactions. Each call gets a
 * parcel, writes the Bundle, and for startSession also the listener, then sends it with a fixed
 * code: startSession 1, pauseSession 2 and stopSession 3. The codes and the write order must match
 * what the receiving service reads.
 */
package app.zenvitra;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import binder.BinderProxyBase;
import binder.ParcelUtils;

public final class HpoaServiceProxy extends BinderProxyBase implements HpoaService {
   HpoaServiceProxy(IBinder iBinder) {
      super(iBinder, "com.google.android.play.core.hsdp.protocol.IHpoaService");
   }

   @Override
   public final void stopSession(Bundle bundle) {
      Parcel data = this.obtainData();
      ParcelUtils.writeTypedObject(data, bundle);
      this.transact(3, data);
   }

   @Override
   public final void startSession(Bundle bundle, HpoaServiceListener callback) {
      Parcel data = this.obtainData();
      ParcelUtils.writeTypedObject(data, bundle);
      // The listener is written as a Binder so the remote side can call back into this process.
      ParcelUtils.writeStrongInterface(data, callback);
      this.transact(1, data);
   }

   @Override
   public final void pauseSession(Bundle bundle) {
      Parcel data = this.obtainData();
      ParcelUtils.writeTypedObject(data, bundle);
      this.transact(2, data);
   }
}
