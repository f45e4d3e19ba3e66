// Stands in for Play services' CronetProviderInstaller (installIfNeeded), under its shrunk name.
// There is no Play services here to install a provider from.
package com.google.android.gms.net;

import android.content.Context;

public final class a_2 {
    public static void e(Context context) throws Exception {
        // Always throws a plain Exception.
        throw new Exception("Google Play services is not available");
    }
}
