// Stand-in for the Google Mobile Ads SDK's MobileAds (com.google.android.gms:play-services-ads):
// initialize reports at once, with no mediation adapters; there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static float appVolume = 1.0f;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus());
        }
    }

    /**
     * Only stored; the SDK applies it to ad audio.
     */
    public static void setAppVolume(float volume) {
        appVolume = volume;
    }
}
