// Stands in for an SDK's byte-blob holder with a default value, under its shrunk name.
package app.codec;

abstract class Blob {
    private final byte[] bytes;

    Blob(byte[] bytes) {
        this.bytes = bytes;
    }

    protected abstract byte[] getDefaultBytes();

    /** The given bytes, or the default ones when none were given. */
    final byte[] getBytes() {
        return bytes != null ? bytes : getDefaultBytes();
    }
}
