/*
 * Deprecated callbacks through which a native ad adapter reports load outcome, open, click, close
 * and app events. A load can be reported three ways: plain onAdLoaded, onUnifiedAdLoaded with an
 * extra object, or onAdMapped with a UnifiedNativeAdMapper holding the ad's assets.
 */
package ads.mediation;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.mediation.MediationNativeAdapter;

@Deprecated
public interface MediationNativeListener {
    void onAdLoaded(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter);

    void onAdFailedToLoad(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter, @RecentlyNonNull x1.a_2 adError);

    void onUnifiedAdLoaded(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter, @RecentlyNonNull z1.f_2 mediaView);

    void onAdOpened(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter);

    /**
     * The mapper carries the ad's text, images, rating, extras and view-tracking hooks for the
     * host to read.
     */
    void onAdMapped(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter, @RecentlyNonNull UnifiedNativeAdMapper unifiedNativeAdMapper);

    void onAdClicked(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter);

    void onAdClosed(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter);

    /**
     * Unlike the banner version, this app event passes the same object type as onUnifiedAdLoaded
     * plus one string.
     */
    void onAppEvent(@RecentlyNonNull MediationNativeAdapter mediationNativeAdapter, @RecentlyNonNull z1.f_2 mediaView, @RecentlyNonNull String key);

}
