// Stands in for the Vungle SDK's Logger (com.vungle.ads.internal.util), writing to android.util.Log.
package com.vungle.ads.internal.util;

import android.util.Log;

public final class Logger {
    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
