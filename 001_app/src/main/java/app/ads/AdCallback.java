/*
 * Receives the outcome of an ad request: a result on success, or a message on failure.
 */
package app.ads;

import ads.AdResult;

public interface AdCallback {
    void onAdResult(AdResult result);
    void onAdError(String message);
}
