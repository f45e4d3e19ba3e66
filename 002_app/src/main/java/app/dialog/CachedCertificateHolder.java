/*
 * Lazily builds the certificate bytes with computeBytes and holds them only through a weak
 * reference, so getBytes recomputes them once the collector has cleared them.
 */
package app.dialog;

import java.lang.ref.WeakReference;

abstract class CachedCertificateHolder extends CertificateHolder {
    /**
     * Shared reference to null, so the first get returns null and triggers the first computation.
     */
    private static final WeakReference<byte[]> EMPTY_REF = new WeakReference<>(null);
    private WeakReference<byte[]> cachedBytes = EMPTY_REF;

    CachedCertificateHolder(byte[] value) {
        super(value);
    }

    protected abstract byte[] computeBytes();

    @Override
    byte[] getBytes() {
        byte[] bytes;
        synchronized (this) {
            bytes = cachedBytes.get();
            if (bytes == null) {
                bytes = computeBytes();
                cachedBytes = new WeakReference<>(bytes);
            }
        }
        return bytes;
    }
}
