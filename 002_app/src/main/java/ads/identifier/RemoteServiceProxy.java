/*
 * Base class for binder proxies. It keeps the remote binder and interface descriptor.
 * obtainRequestParcel must be called first to start a request with the token, then transact sends
 * it and hands back the reply after any remote exception has been rethrown.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteServiceProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected RemoteServiceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    protected final Parcel transact(int code, Parcel request) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(code, request, obtain, 0);
            // Throws if the remote side wrote an exception into the reply, so a reply that is
            // returned has passed that check.
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            // Runs on every exit path, so callers must not reuse the request parcel after this
            // call.
            request.recycle();
        }
    }
}
