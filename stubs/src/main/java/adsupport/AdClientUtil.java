// Stands in for the Google Mobile Ads SDK's client util (session ids), under its shrunk name.
package adsupport;

import java.util.UUID;

public final class AdClientUtil {
    /** A new random session id. */
    public static String createSessionId() {
        return UUID.randomUUID().toString();
    }
}
