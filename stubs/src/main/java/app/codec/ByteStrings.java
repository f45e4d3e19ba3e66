// Stands in for an SDK's string-to-bytes helper, under its shrunk name.
package app.codec;

import java.nio.charset.StandardCharsets;

final class ByteStrings {
    static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
