/*
 * Client-side proxy for the sign-in service named by the descriptor, with one call that sends a
 * request as transaction 12.
 */
package app.signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.ParcelHelper;
import app.binder.RemoteProxyBase;

public final class SignInServiceProxy extends RemoteProxyBase implements IInterface {
   SignInServiceProxy(IBinder binder) {
      super(binder, "com.google.android.gms.signin.internal.ISignInService");
   }

   /**
    * Writes the holder first and the callbacks binder second; this order must match what the
    * receiving side reads, and results come back through SignInCallbacksStub.
    */
   public final void sendRequest(ResultHolder resultHolder, SignInCallbacks callbacks) throws RemoteException {
      Parcel data = this.obtainData();
      ParcelHelper.writeParcelable(data, resultHolder);
      ParcelHelper.writeInterface(data, callbacks);
      this.sendTransaction(12, data);
   }
}
