/*
 * Deprecated callbacks through which an interstitial adapter reports loading, failure, opening and
 * closing, each passing the adapter that raised it.
 */
package ads.mediation;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;

@Deprecated
public interface MediationInterstitialListener  {
    /**
     * Numeric-code failure path that sits beside the error-object version below; implementers must
     * still supply both.
     */
    @Deprecated
    void onAdFailedToLoadCode(@RecentlyNonNull MediationInterstitialAdapter mediationInterstitialAdapter, int loadCode);

    void onAdFailedToLoad(@RecentlyNonNull MediationInterstitialAdapter mediationInterstitialAdapter, @RecentlyNonNull x1.a_2 adError);

    void onAdLoaded(@RecentlyNonNull MediationInterstitialAdapter mediationInterstitialAdapter);

    void onAdOpened(@RecentlyNonNull MediationInterstitialAdapter mediationInterstitialAdapter);

    void onAdClosed(@RecentlyNonNull MediationInterstitialAdapter mediationInterstitialAdapter);
}
