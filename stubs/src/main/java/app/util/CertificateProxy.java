// Stands in for Play services' ICertData interface, under its shrunk name.
package app.util;

import android.os.RemoteException;

import app.wrap.ObjectWrapper;

public interface CertificateProxy {
    int getHash() throws RemoteException;

    ObjectWrapper getWrapper() throws RemoteException;
}
