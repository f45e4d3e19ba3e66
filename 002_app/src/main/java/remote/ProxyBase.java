/*
 * A client-side base that sends calls through an IBinder. obtainParcel starts a request with the
 * interface token that the receiving side checks, and the transact helpers send the request and
 * then recycle it.
 */
package remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ProxyBase implements IInterface {
   private final IBinder binder;
   private final String descriptor;

   protected ProxyBase(IBinder binder, String descriptor) {
      this.binder = binder;
      this.descriptor = descriptor;
   }

   @Override
   public final IBinder asBinder() {
      return this.binder;
   }

   protected final Parcel obtainParcel() {
      Parcel data = Parcel.obtain();
      data.writeInterfaceToken(this.descriptor);
      return data;
   }

   protected final void transactOneway(int method, Parcel data) {
      try {
         // No reply parcel is passed. A RemoteException is rethrown unchecked, and data is
         // recycled either way, so callers must not reuse it.
         this.binder.transact(method, data, (Parcel)null, 1);
      } catch (RemoteException e) {
         throw sneakyThrow(e);
      } finally {
         data.recycle();
      }

   }

   protected final void transactAndRead(int method, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();

      try {
         this.binder.transact(method, data, reply, 0);
         // Rethrows any exception the remote side wrote to the reply; only this status is read
         // before both parcels are recycled.
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
