/*
 * Base for 25-byte certificate values that compare equal to any CertificateProxy carrying the same
 * hash and the same wrapped bytes. The hash is taken once from the constructor's array, while
 * equals and getWrapper use the subclass's getBytes. equals checks the hash first, so a mismatch
 * skips the unwrap and the content comparison.
 */
package app.dialog;

import android.os.RemoteException;
import android.util.Log;

import app.util.CertificateBase;
import app.util.CertificateProxy;
import app.util.Preconditions;
import app.wrap.ObjectWrapper;
import app.wrap.Wrappers;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

abstract class CertificateHolder extends CertificateBase {
    private final int hash;

    protected CertificateHolder(byte[] certificate) {
        // Arrays of any other length are rejected here, and a null array fails on the length read.
        Preconditions.checkArgument(certificate.length == 25);
        hash = Arrays.hashCode(certificate);
    }

    abstract byte[] getBytes();

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof CertificateProxy)) {
            try {
                CertificateProxy certificateProxy = (CertificateProxy) obj;
                // A cheap rejection on the hash comes before asking the proxy for its wrapper.
                if (certificateProxy.getHash() != hashCode()) {
                    return false;
                }
                ObjectWrapper iObjectWrapper = certificateProxy.getWrapper();
                if (iObjectWrapper == null) {
                    return false;
                }
                byte[] bytes = (byte[]) Wrappers.unwrap(iObjectWrapper);
                if (Arrays.equals(getBytes(), bytes)) {
                    return true;
                }
                return false;
            } catch (RemoteException e) {
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
                return false;
            }
        }
        return false;
    }

    @Override
    public final int getHash() {
        return hash;
    }

    @Override
    public final ObjectWrapper getWrapper() {
        return Wrappers.wrap(getBytes());
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    protected static byte[] toIsoBytes(String input) {
        try {
            return input.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
