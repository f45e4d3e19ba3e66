/*
 * Loads a rewarded ad on whatever thread runs it. It builds an Lt from the context and ad unit id
 * and passes it the request data and the callback. An IllegalStateException is not thrown further;
 * it goes to the object that ns.c returns, together with a label.
 */
package app.rewarded;

import android.content.Context;

import ads.AdRequestProvider;

import com.google.android.gms.internal.ads.Lt;
import com.google.android.gms.internal.ads.ns;

/**
 * Runnable that loads a rewarded ad.
 */
final class RewardedAdLoadTask implements Runnable {
  private final Context context;
  private final String adUnitId;
  private final AdRequestProvider adRequest;
  private final RewardedAdLoadCallback callback;

  RewardedAdLoadTask(
          Context context,
          String adUnitId,
          AdRequestProvider adRequest,
          RewardedAdLoadCallback callback) {
    this.context = context;
    this.adUnitId = adUnitId;
    this.adRequest = adRequest;
    this.callback = callback;
  }

  @Override
  public final void run() {
    // Only IllegalStateException is caught; any other exception leaves run().
    try {
      (new Lt(
          this.context,
          this.adUnitId))
          .f(this.adRequest.getRequestData(), this.callback);
    } catch (IllegalStateException e) {
      ns.c(this.context).a(e, "RewardedAd.load");
    }
  }
}
