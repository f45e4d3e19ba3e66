// Stands in for the Vungle SDK's logger switch, under its shrunk name (logging on).
package com.vungle.ads.internal.util;

public final class v_2 {
    public static boolean a = true;
}
