/*
 * Loads and shows full-screen interstitial and rewarded ads for the game, after first running the
 * consent flow. The constructor requests consent information; once consentInformation.b() is true,
 * either straight away or after the consent form closes, initAds commits consent metadata and
 * initializes MobileAds, and initialization completion starts the first rewarded-ad load. Public
 * request and show methods post their work to the UI thread through runOnUiThread. interstitialAd
 * and rewardedAd hold at most one loaded ad each and are cleared once the ad has been used.
 * Results go back to the game as AdEvents states and actions, or through the VolumeCallback and
 * RewardCallback interfaces.
 */
package app.integration;

import A2.c_2;

import android.app.Activity;
import android.util.Log;

import b1.m_2;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.unity3d.ads.metadata.MetaData;

import app.ui.widget.GameEngine;

import app.bluetooth.LoadAdJob;

import n1.a_2;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class AdManager {
    private final Activity activity;
    private final GameEngine game;
    /**
     * True once MobileAds.initialize has been requested, which makes initAds return early;
     * updateConsentInfo clears it so that initialization runs a second time.
     */
    private boolean initialized;
    /**
     * Non-null only while an interstitial has loaded and has not yet been shown, dismissed or
     * failed; hasInterstitial and requestInterstitial test it.
     */
    private a_2 interstitialAd;
    /**
     * Non-null only while a rewarded ad is loaded and unused; a failed load sets it back to null,
     * so hasRewardedAd reports false.
     */
    private w1.c_2 rewardedAd;
    private c_2 consentInformation;

    public AdManager(Activity activity, GameEngine game) {
        this.activity = activity;
        this.game = game;
        this.initialized = false;

        // The consent request starts from the constructor, so ad initialization can begin as soon
        // as the manager exists, without any other call.
        requestConsent();
    }

    private void requestConsent() {
        A2.d_2 params = new A2.d_2.a_2()
                .c(false)
                .a();

        consentInformation = A2.f_2.a(activity);

        // The first callback runs when the information update succeeds and opens the form; the
        // second only logs the error code and message.
        consentInformation.a(activity, params,
                () -> {
                    showConsentForm();
                },
                formError -> {
                    Log.w("AdManager", String.format("onConsentInfoUpdateFailure: %d: %s", formError.a(), formError.b()));
                });

        // This check runs right after the update is issued, so ads can start at once when b() is
        // already true. The form's dismiss handler may also call initAds later; the initialized
        // guard turns that second call into a no-op.
        if (consentInformation.b()) {
            Log.d("AdManager", "handleConsent - canRequestAds = True, calling init");
            initAds();
        }
    }

    private void initAds() {
        Log.d("AdManager", "init");

        if (initialized) {
            return;
        }

        // Consent metadata is committed before MobileAds.initialize is called, so it is already in
        // place when initialization starts.
        applyConsentMetaData();
        MobileAds.initialize(activity, status -> {
            Log.d("AdManager", "onInitializationComplete");
            Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();

            for (String adapterName : statusMap.keySet()) {
                AdapterStatus adapterStatus = statusMap.get(adapterName);
                String mediationAdapterOutput = "Network:" + adapterName;
                if (adapterStatus != null) {
                    mediationAdapterOutput = mediationAdapterOutput + ", Description:" + adapterStatus.getDescription() + ", Status:" + adapterStatus.getInitializationState();
                }
                Log.d("AdManager", mediationAdapterOutput);
            }

            // The first rewarded load is chained to initialization completion, so it never starts
            // before the SDK reports back.
            requestLoadRewardedAd();
        });

        MobileAds.setAppVolume(0.5f);
        // The flag is set as soon as initialization has been requested, not when it completes, so
        // a repeat call during initialization also returns early.
        initialized = true;
    }

    private void applyConsentMetaData() {
        MetaData gdprMetaData = new MetaData(activity);
        gdprMetaData.set("gdpr.consent", true);
        gdprMetaData.commit();

        MetaData ccpaMetaData = new MetaData(activity);
        ccpaMetaData.set("privacy.consent", true);
        ccpaMetaData.commit();
    }

    private void showConsentForm() {
        Log.d("AdManager", "Show consent.");

        A2.f_2.b(activity,
                formError -> {
                    if (formError != null) {
                        Log.w("AdManager", String.format("", formError.a(), formError.b()));
                    }

                    // This runs whether or not the form reported an error; ads start only if b()
                    // is now true.
                    if (consentInformation.b()) {
                        Log.d("AdManager", "OnConsentFormDismissedListener - canRequestAds = True, calling init");
                        initAds();
                    }
                });
    }

    /**
     * Reports each load outcome to inputManager as an AdRequestState. retries is only compared
     * with zero, and each failure that allows a retry queues a LoadAdJob(5.0f) on the game.
     * Example: error code 2 with retries 1 sets NetworkError and queues the job; code 3 sets
     * NoFill and queues nothing.
     */
    public void loadInterstitial(final int retries) {
        String adUnitId = xorBytes("");
        b1.g_2 adRequest = new b1.g_2.a_2().m();

        // Requested is posted before the load starts, so the game sees a pending request until a
        // callback replaces it with Got or an error state.
        game.inputManager.updateRequestState(AdEvents.AdRequestState.Requested);

        a_2.b(activity, adUnitId, adRequest, new n1.b_2() {
            @Override
            public void b(Object object) {
                handleLoaded((a_2)object);
            }
            public void handleLoaded(a_2 ad) {
                Log.d("AdManager", "onAdLoaded");
                interstitialAd = ad;
                game.inputManager.updateRequestState(AdEvents.AdRequestState.Got);
            }

            @Override
            public void a(m_2 adError) {
                int code = adError.a();

                // Codes 0 and 2 may retry, while codes 1 and 3 never do. Any other code leaves the
                // state at Requested and is only logged.
                if(code == 0) {
                    game.inputManager.updateRequestState(AdEvents.AdRequestState.InternalError);

                    if(retries > 0) {
                        game.addPendingAction(new LoadAdJob(5.0f));
                    }
                } else if(code == 1) {
                    game.inputManager.updateRequestState(AdEvents.AdRequestState.InvalidRequest);
                } else if(code == 2) {
                    game.inputManager.updateRequestState(AdEvents.AdRequestState.NetworkError);

                    if(retries > 0) {
                        game.addPendingAction(new LoadAdJob(5.0f));
                    }
                } else if(code == 3) {
                    game.inputManager.updateRequestState(AdEvents.AdRequestState.NoFill);
                }
                Log.e("AdManager", "onAdFailedToLoad:" + adError + " ,code:" + code);
            }
        });
    }

    public void requestInterstitial() {
        // Does nothing while an interstitial is already held or while the game state has ads
        // disabled.
        if(interstitialAd != null || !game.gameState.hasAdsEnabled()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Allows a single retry, because the failure handler only checks retries > 0.
                loadInterstitial(1);
            }
        });
    }

    public boolean hasInterstitial() {
        return interstitialAd != null;
    }

    /**
     * Every path that ends without showing the ad calls setVolume(0.0f): ads disabled, no ad,
     * dismissal and show failure. The callback that logs a successful show does not touch the
     * volume.
     */
    private void showInterstitialOnUi(VolumeCallback callback) {
        if(!game.gameState.hasAdsEnabled()) {
            game.inputManager.post(AdEvents.Actions.AdsDisabled);
            callback.setVolume(0.0f);
            return;
        }

        if(interstitialAd == null) {
            Log.w("AdManager", "Show called but there is no ad!");
            game.inputManager.post(AdEvents.Actions.NoAd);
            callback.setVolume(0.0f);
            return;
        }

        // AdsShown is posted before the listener is attached and before e(activity) is called.
        game.inputManager.post(AdEvents.Actions.AdsShown);
        interstitialAd.d(true);

        interstitialAd.c(new b1.l_2() {
            @Override
            public void f() {
                super.f();
                Log.d("AdManager", "onAdShowedFullScreenContent");
                // The ad is dropped once it has been shown, so hasInterstitial turns false and the
                // next requestInterstitial can load a new one.
                interstitialAd = null;
                game.inputManager.post(AdEvents.Actions.AdsCompleted);
            }

            @Override
            public void b() {
                super.b();
                Log.d("AdManager", "onAdDismissedFullScreenContent");
                interstitialAd = null;
                callback.setVolume(0.0f);
            }

            @Override
            public void d(b1.b_2 adError) {
                Log.d("AdManager", "onAdFailedToShowFullScreenContent");
                super.d(adError);
                interstitialAd = null;
                callback.setVolume(0.0f);
            }
        });
        // The listener is attached first, so every show outcome goes through the handlers above.
        interstitialAd.e(activity);
    }

    public void showInterstitial(VolumeCallback callback) {
        activity.runOnUiThread(() -> showInterstitialOnUi(callback));
    }

    private void loadRewardedAd() {
        Log.d("AdManager", "loadRewardedAd");
        // The ad unit id is produced at runtime by xorBytes, like the interstitial id.
        final String adUnitId = xorBytes("");
        b1.g_2 adRequest = new b1.g_2.a_2().m();

        w1.c_2.b(activity, adUnitId, adRequest, new w1.d_2() {
            @Override
            public void b(Object object) {
                handleLoaded((w1.c_2)object);
            }
            public void handleLoaded(w1.c_2 ad) {
                Log.d("AdManager", "Rewarded Ad was loaded.");
                rewardedAd = ad;
            }

            @Override
            public void a(m_2 loadAdError) {
                Log.d("AdManager", "onAdFailedToLoad:" + loadAdError.c());
                rewardedAd = null;
            }
        });
    }

    public void requestLoadRewardedAd() {
        Log.d("AdManager", "requestLoadRewardedAd");
        activity.runOnUiThread(() -> loadRewardedAd());
    }

    public void requestLoadRewardedAdIfNone() {
        Log.d("AdManager", "requestLoadRewardedAdIfNone");
        // Skips the load while a rewarded ad is still held, unlike requestLoadRewardedAd, which
        // always reloads.
        if(rewardedAd != null) {
            return;
        }
        activity.runOnUiThread(() -> loadRewardedAd());
    }

    public boolean hasRewardedAd() {
        return rewardedAd != null;
    }

    private void showRewardedOnUi(RewardCallback callback) {
        // With no loaded ad it returns without calling onReward or onDismissed, so the caller gets
        // no callback at all.
        if(rewardedAd == null) {
            return;
        }

        rewardedAd.d(true);
        rewardedAd.c(new b1.l_2() {
            @Override
            public void f() {
                Log.d("AdManager", "Rewarded Ad was shown.");
                rewardedAd = null;
            }

            @Override
            public void d(b1.b_2 adError) {
                Log.d("AdManager", "Ad failed to show.");
                rewardedAd = null;
                callback.onDismissed();
            }

            @Override
            public void b() {
                Log.d("AdManager", "Ad was dismissed.");
                rewardedAd = null;
                callback.onDismissed();
            }
        });
        // The reward is passed on only when its type is "coins", compared after lowercasing with
        // the default locale. Any other type, or a null item, is logged and gives nothing.
        rewardedAd.e(activity, rewardItem -> {
            if(rewardItem == null) {
                Log.e("AdManager", "rewardItem is null");
                return;
            }
            String rewardType = rewardItem.getType();
            int rewardAmount = rewardItem.a();
            if("coins".equals(rewardType.toLowerCase())) {
                callback.onReward(rewardAmount);
            } else {
                Log.e("AdManager", "Unknown reward: " + rewardType);
            }
        });
    }

    public void showRewardedAd(RewardCallback callback) {
        activity.runOnUiThread(() -> showRewardedOnUi(callback));
    }

    /**
     * XORs every UTF-8 byte with 0x17, so applying it twice gives back the input. Example: 'a'
     * (0x61) ^ 0x17 = 0x76 ('v'), and 0x76 ^ 0x17 = 0x61.
     */
    private static String xorBytes(String input) {
        byte[] inputBytes = input.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < inputBytes.length; i++) {
            inputBytes[i] ^= 0x17; // XOR each byte with 0x17
        }
        return new String(inputBytes, StandardCharsets.UTF_8);
    }

    /**
     * Receives 0.0f whenever an interstitial flow ends without being shown or after it closes.
     */
    public interface VolumeCallback {
        public void setVolume(float volume);
    }

    /**
     * Re-requests consent information with debug settings. On success it calls A2.f_2.c, and when
     * that reports back, with or without an error, it clears initialized so that initAds commits
     * metadata and initializes MobileAds again.
     */
    public void updateConsentInfo() {
        A2.a_2 debugSettings = new A2.a_2.a_3(activity)
                .c(3)
                .a("")
                .b();

        A2.d_2 params = new A2.d_2.a_2()
                .b(debugSettings)
                .c(false)
                .a();

        consentInformation.a(activity, params,
                () -> {
                    A2.f_2.c(activity,
                            formError -> {
                                initialized = false;
                                initAds();
                            });
                },
                formError -> Log.w("AdManager", "onConsentInfoUpdateFailure: " + String.format("", formError.a(), formError.b())));
    }

    /**
     * onReward receives the amount from a "coins" reward; onDismissed fires when the rewarded ad
     * fails to show or is dismissed.
     */
    public interface RewardCallback {
        public void onReward(int amount);
        public void onDismissed();
    }
}
