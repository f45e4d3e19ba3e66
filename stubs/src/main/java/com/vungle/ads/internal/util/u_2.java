// Stands in for the Vungle SDK's Logger (warning), under its shrunk name.
package com.vungle.ads.internal.util;

public final class u_2 {
    public static void a(String tag, String message) {
        if (v_2.a) {
            Logger.w(tag, message);
        }
    }
}
