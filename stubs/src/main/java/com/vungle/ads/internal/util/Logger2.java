// Stands in for the Vungle SDK's tagged logger (com.vungle.ads.internal.util), writing to android.util.Log.
package com.vungle.ads.internal.util;

import android.util.Log;

public final class Logger2 {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
