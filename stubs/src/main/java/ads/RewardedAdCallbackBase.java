// Stands in for the Google Mobile Ads SDK's rewarded ad load callback base, under its shrunk name.
package ads;

public abstract class RewardedAdCallbackBase {
}
