/*
 * Blob subclass that passes bytes to its parent and builds its default bytes from a constant
 * string.
 */
package app.codec;

final class EmptyHeaderBlob extends Blob {
  EmptyHeaderBlob(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected final byte[] getDefaultBytes() {
    return ByteStrings.toBytes("");
  }
}
