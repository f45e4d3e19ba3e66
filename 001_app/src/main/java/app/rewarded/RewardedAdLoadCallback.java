package app.rewarded;

/**
 * Callback for loading a rewarded ad.
 */
public abstract class RewardedAdLoadCallback extends ads.RewardedAdCallbackBase {
}
