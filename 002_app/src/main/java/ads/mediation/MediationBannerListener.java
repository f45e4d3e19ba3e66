/*
 * Deprecated callbacks through which a banner adapter reports its lifecycle: load success or
 * failure, open, close, click and app events. Every callback receives the adapter itself, so one
 * listener can tell several adapters apart.
 */
package ads.mediation;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;

@Deprecated
public interface MediationBannerListener  {
    void onAdLoaded(@RecentlyNonNull MediationBannerAdapter mediationBannerAdapter);

    /**
     * Failure arrives as an error object rather than a numeric code.
     */
    void onAdFailedToLoad(@RecentlyNonNull MediationBannerAdapter mediationBannerAdapter, @RecentlyNonNull x1.a_2 adError);

    void onAdOpened(@RecentlyNonNull MediationBannerAdapter mediationBannerAdapter);

    void onAdClosed(@RecentlyNonNull MediationBannerAdapter mediationBannerAdapter);

    void onAdClicked(@RecentlyNonNull MediationBannerAdapter mediationBannerAdapter);

    /**
     * App events carry two strings alongside the adapter.
     */
    void onAppEvent(@RecentlyNonNull MediationBannerAdapter mediationBannerAdapter, @RecentlyNonNull String str, @RecentlyNonNull String str2);
}
