/*
 * Client-side proxy that turns HsdpService calls into Binder transactions. Each call writes its
 * arguments into a parcel in declaration order and sends it with a fixed code: prewarm 1,
 * requestAccess 2 and registerListener 4. The remote side has to read the fields in the same order
 * and interpret the codes the same way, or the arguments will be misread.
 */
package app.zenvitra;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import binder.BinderProxyBase;
import binder.ParcelUtils;

import java.util.List;

public final class HsdpServiceProxy extends BinderProxyBase implements HsdpService {
   HsdpServiceProxy(IBinder iBinder) {
      super(iBinder, "com.google.android.play.core.hsdp.protocol.IHsdpService");
   }

   @Override
   public final void requestAccess(String targetPackToRequest, String pack, String extra, Bundle bundle, HsdpServiceListener callback) {
      Parcel data = this.obtainData();
      // Three strings, then the Bundle, then the listener Binder, written in parameter order.
      data.writeString(targetPackToRequest);
      data.writeString(pack);
      data.writeString(extra);
      ParcelUtils.writeTypedObject(data, bundle);
      ParcelUtils.writeStrongInterface(data, callback);
      this.transact(2, data);
   }

   @Override
   public final void prewarm(String targetPackToPrewarm, List parts, HsdpServicePrewarmListener callback) {
      Parcel data = this.obtainData();
      data.writeString(targetPackToPrewarm);
      // writeTypedList writes the list as a series of Parcelable items, so every element of parts
      // must be Parcelable.
      data.writeTypedList(parts);
      ParcelUtils.writeStrongInterface(data, callback);
      this.transact(1, data);
   }

   @Override
   public final void registerListener(Bundle bundle, HsdpServiceListener callback) {
      Parcel data = this.obtainData();
      ParcelUtils.writeTypedObject(data, bundle);
      ParcelUtils.writeStrongInterface(data, callback);
      this.transact(4, data);
   }
}
