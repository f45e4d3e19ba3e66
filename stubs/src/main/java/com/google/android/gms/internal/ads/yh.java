// Stands in for the Google Mobile Ads SDK's ad format enum (shrunk internal.ads.yh).
package com.google.android.gms.internal.ads;

public enum yh {
    AD_INITIATER_UNSPECIFIED,
    BANNER,
    INTERSTITIAL,
    AD_LOADER,
    REWARD_BASED_VIDEO_AD
}
