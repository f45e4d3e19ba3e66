// Stands in for Play services' PlatformVersion, under its shrunk name.
package com.google.android.gms.common.util;

import android.os.Build;

public final class m_2 {
    /** isAtLeastO: the platform has the API 26 instant-app calls. */
    public static boolean b() {
        return Build.VERSION.SDK_INT >= 26;
    }
}
