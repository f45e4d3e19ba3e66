package app.game;

import android.app.Activity;
import android.util.Log;

import g2.a_2;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import n2.b_2;

import device.c_2;

import x1.o_2;

import game.scene.Game;

/**
 * Orchestrates ad loading, consent, and rewarded/interstitial ad display.
 * Preloads are triggered via {@link #requestRewardedAd()} and {@link #preloadInterstitial()}.
 */
public class AdManager {

    private final Game game;
    private final Activity activity;
    private c_2 consentInfo;
    private a_2 interstitialAd;
    private b_2 rewardedAd;

    // Used only for interstitial
    public interface TimeCallback {
        void onTime(final float time);
    }
    // Used only for rewarded ad
    public interface RewardCallback {
        void onReward(final int amount);
    }

    /**
     * Creates the ad manager, requests consent, and initializes the ad SDK.
     *
     * @param activity Android activity for ad presentation
     * @param game     game state that tells whether ads are enabled
     */
    public AdManager(Activity activity, Game game) {
        this.activity = activity;
        this.game = game;
        initConsent();
        initMobileAds();
    }

    private void loadInterstitialAd() {
        // Create an ad request.
        final x1.f_2 adRequest = new x1.f_2.a_2().c();

        final String adUnitId = xorBytes("");
        a_2.a(activity, adUnitId, adRequest, new g2.b_2() {

            @Override
            public void b(final a_2 iAd) {
                Log.d("AdManager", "onAdLoaded");
                interstitialAd = iAd;
            }

            @Override
            public void a(x1.m_2 loadAdError)
            {
                Log.e("AdManager", "onAdFailedToLoad:" + loadAdError);
            }
        });
    }

    private void loadRewardedAd() {
        Log.d("AdManager", "loadRewardedAd");
        // Create an ad request.
        final x1.f_2 adRequest = new x1.f_2.a_2().c();

        final String adUnitId = xorBytes("");
        b_2.a(activity, adUnitId, adRequest, new n2.c_2() {

            @Override
            public void a(x1.m_2 adError) {
                Log.d("AdManager", "onAdFailedToLoad:" + adError.c());
                rewardedAd = null;
            }

            @Override
            public void b(b_2 rAd) {
                Log.d("AdManager", "Rewarded Ad was loaded.");
                rewardedAd = rAd;
            }
        });
    }

    private void showInterstitialAd(final TimeCallback callback) {
        if (interstitialAd == null || !game.world.areAdsEnabled()) {
            Log.e("AdManager", "Show called but there is no ad!");
            callback.onTime(0);
            return;
        }
        interstitialAd.b(new x1.l_2() {
            @Override
            public void b() {
                // Called when fullscreen content is dismissed.
                super.b();
                Log.d("AdManager", "onAdDismissedFullScreenContent");
                interstitialAd = null;
            }

            @Override
            public void c(final x1.a_2 adError) {
                // Called when fullscreen content failed to show.
                Log.d("AdManager", "onAdFailedToShowFullScreenContent");
                super.c(adError);
                interstitialAd = null;
                callback.onTime(0);
            }

            @Override
            public void e() {
                // Called when fullscreen content is shown.
                super.e();
                Log.d("AdManager", "onAdShowedFullScreenContent");
                interstitialAd = null;
                callback.onTime(3);
            }
        });
        interstitialAd.d(activity);
    }

    private void showRewardedAd(final RewardCallback callback)
    {
        if (rewardedAd == null) {
            return;
        }
        rewardedAd.b(new x1.l_2() {
            @Override
            public void b() {
                // Called when fullscreen content is dismissed.
                Log.d("AdManager", "Ad was dismissed.");
                rewardedAd = null;
            }

            @Override
            public void e() {
                // Called when ad is shown.
                Log.d("AdManager", "Rewarded Ad was shown.");
                rewardedAd = null;
            }

            @Override
            public void c(final x1.a_2 adError) {
                // Called when ad fails to show.
                Log.d("AdManager", "Ad failed to show.");
                rewardedAd = null;
            }
        });

        rewardedAd.c(activity, reward -> grantReward(callback, reward));
    }

    private static String xorBytes(final String input) {
        final byte[] data = input.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= 0x17;
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    private void initConsent() {
        final w4.d_2 resultInforMation = new w4.d_2.a_2().b(false).a();

        consentInfo = w4.f_2.a(activity);
        consentInfo.b(
            activity,
            resultInforMation,
            () -> {
                onConsentInfoUpdated();
            },
            (requestConsentError) -> logConsentInfoFailure(requestConsentError));
    }

    private void initMobileAds() {
        // Initialize the Mobile Ads SDK.
        o_2.a(
                activity,
                initializationStatus -> logInitStatus(initializationStatus));

        final float ADVOLUME = 0.5f;
        o_2.b(ADVOLUME);
    }

    private void onConsentInfoUpdated() {
        if (consentInfo.a()) {
            loadConsentForm();
        }
    }

    private static void logInitStatus(c2.b_2 initializationStatus) {
        Log.d("AdManager", "onInitializationComplete");
        final Map<String, c2.a_2> statusMap = initializationStatus.a();
        for (final String adapterClass : statusMap.keySet()) {
            final c2.a_2 status = statusMap.get(adapterClass);
            String line = "Network:" + adapterClass;
            if (status != null) {
                line += ", Description:" + status.a() + ", Status:" + status.b();
            }
            Log.d("AdManager", line);
        }
    }

    private void onConsentFormDismissed(final w4.e_2 loadAndShowError) {
        Log.d("AdManager", "onConsentFormDismissed");
        loadConsentForm();
    }

    private void onConsentFormLoaded(final w4.b_2 consentForm) {
        // The form is shown only while the consent status is 2.
        if (consentInfo.c() == 2) {
            consentForm.a(
                activity,
                (formError) -> onConsentFormDismissed(formError));
        }
    }

    private static void grantReward(final RewardCallback callback, final n2.a_2 rewardItem) {
        Log.d("AdManager", "onReward");
        if (rewardItem == null) {
            Log.e("AdManager", "rewardItem is null");
            return;
        }
        final String rewardType = rewardItem.a();
        final int amount = rewardItem.b();
        if (("coins").equals(rewardType.toLowerCase())) {
            Log.d("AdManager", "Reward:" + amount);
            callback.onReward(amount);
        } else {
            Log.e("AdManager", "Unknown reward: " + rewardType);
        }
    }

    /**
     * Loads the consent form and prompts the user if required.
     */
    public void loadConsentForm() {
        // Loads a consent form.
        Log.d("AdManager", "Loading Consent Form.");
        w4.f_2.b(activity, this::onConsentFormLoaded, (formError) -> logConsentFormFailure(formError));
    }

    /**
     * Preloads an interstitial ad if ads are enabled.
     */
    public void preloadInterstitial() {
        if (interstitialAd != null || !game.world.areAdsEnabled()) return;
        activity.runOnUiThread(() -> loadInterstitialAd());
    }

    /**
     * Preloads a rewarded ad.
     */
    public void requestRewardedAd() {
        Log.d("AdManager", "requestLoadRewardedAd");
        activity.runOnUiThread(() -> loadRewardedAd());
    }

    /**
     * Resets cached consent decisions.
     */
    public void resetConsent() {
        if (consentInfo != null) {
            consentInfo.d();
        }
    }

    private static void logConsentInfoFailure(final w4.e_2 requestConsentError) {
        // Consent gathering failed.
        Log.e("AdManager", "onConsentInfoUpdateFailure" + requestConsentError.a());
    }

    private static void logConsentFormFailure(final w4.e_2 formError) {
        Log.e("AdManager", "onConsentFormLoadFailure:" + formError);
    }

    private void dispatchInterstitial(final TimeCallback callback) {
        showInterstitialAd(callback);
    }

    private void dispatchRewarded(final RewardCallback callback) {
        showRewardedAd(callback);
    }

    /**
     * Shows a previously loaded interstitial ad, if available.
     *
     * @param callback callback that receives 3 once the ad is shown, or 0 on failure
     */
    public void showInterstitial(final TimeCallback callback) {
        activity.runOnUiThread(() -> dispatchInterstitial(callback));
    }

    /**
     * Shows a previously loaded rewarded ad, if available.
     *
     * @param callback callback that receives the reward amount
     */
    public void showRewarded(final RewardCallback callback) {
        activity.runOnUiThread(() -> dispatchRewarded(callback));
    }

    /**
     * Returns whether a rewarded ad is currently loaded.
     *
     * @return true when a rewarded ad is ready
     */
    public boolean isRewardedLoaded() {
        return rewardedAd != null;
    }
}
