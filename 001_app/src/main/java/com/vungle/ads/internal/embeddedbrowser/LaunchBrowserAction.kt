/*
 * Runs on the main thread to open the embedded browser activity for a click. It validates the URL,
 * consumes duplicate clicks while a browser is active, stores the launch request and owner in
 * EmbeddedBrowserManager, and starts the activity. The returned flag reports whether the click was
 * consumed; false paths record a fallback metric. A delayed check keyed by launchId resets the
 * shared state if the activity never takes the request, and a failed start rolls that state back.
 */
package com.vungle.ads.internal.embeddedbrowser

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.vungle.ads.internal.protos.Sdk
import com.vungle.ads.internal.util.LogEntry
import com.vungle.ads.internal.util.Logger2
import java.lang.ref.WeakReference

internal class LaunchBrowserAction(
    private val context: Context,
    private val policy: EmbeddedBrowserPolicy,
    private val source: LaunchSource,
    private val tracker: LogEntry?,
    private val owner: Any?,
    private val url: String?,
    private val callback: (() -> Unit)?,
) : () -> Boolean {
    override fun invoke(): Boolean {
        // Validate before touching browser state; 0 means the URL is valid.
        val invalidReason = UrlUtils.validateUrl(url)
        // A rejected URL leaves the shared state untouched, so neither the timeout nor the
        // rollback below is involved.
        if (invalidReason != 0) {
            Logger2.d("EmbeddedBrowser", "[launch] landing url rejected (${UrlRejectReason.nameOf(invalidReason)}), original click behavior: ${url.redactUrl()}")
            EmbeddedBrowserMetrics.trackError(
                Sdk.SDKError.Reason.EMBEDDED_BROWSER_INVALID_LANDING_URL,
                source,
                tracker,
                "reason=${UrlRejectReason.nameOf(invalidReason)}",
            )
            EmbeddedBrowserMetrics.trackFallback(source, tracker, "invalid_landing_url")
            return false
        }
        // A browser is already open: consume the duplicate click.
        if (EmbeddedBrowserManager.browserActive) {
            Logger2.d("EmbeddedBrowser", "browser already active, duplicate click consumed")
            return true
        }

        EmbeddedBrowserMetrics.trackStoreRuleError(policy, source, tracker)

        // validateUrl returned 0 above, so url is expected to be non-null here; requireNotNull
        // throws IllegalArgumentException otherwise.
        val landingUrl = requireNotNull(url)
        // Only an Activity context has a requested orientation; any other context records -1.
        val requestedOrientation = (context as? Activity)?.requestedOrientation ?: -1
        EmbeddedBrowserManager.launchParams =
            BrowserRequest(
                landingUrl, policy, tracker, source, requestedOrientation, callback,
            )
        // Set before startActivity, so a later click is treated as a duplicate while the activity
        // is starting.
        EmbeddedBrowserManager.browserActive = true
        EmbeddedBrowserManager.ownerRef = owner?.let { WeakReference(it) }

        val intent = Intent(context, EmbeddedBrowserActivity::class.java)
        if (context !is Activity) {
            // A non-Activity context needs the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            Logger2.d("EmbeddedBrowser", "[launch] embedded browser started url=${url.redactUrl()} hasIiUrl=${policy.iiUrl != null}")
            // Reset the launch state if the activity does not pick it up in time.
            val currentLaunchId = ++EmbeddedBrowserManager.launchId
            // Each launch increments launchId, so a timeout posted by an earlier launch finds a
            // mismatched id and does nothing.
            EmbeddedBrowserManager.handler.postDelayed({
                checkLaunchTimeout(currentLaunchId)
            }, 5_000)
            true
        } catch (t: Throwable) {
            // The browser could not be presented: roll back the launch state.
            EmbeddedBrowserManager.launchParams = null
            // The catch clears the three fields set above; when startActivity throws, launchId has
            // not been incremented and no timeout was posted.
            EmbeddedBrowserManager.browserActive = false
            EmbeddedBrowserManager.ownerRef = null
            Logger2.e("EmbeddedBrowser", "embedded browser could not be presented: ${t.javaClass.simpleName}")
            EmbeddedBrowserMetrics.trackError(
                Sdk.SDKError.Reason.EMBEDDED_BROWSER_PRESENTATION_FAILED,
                source,
                tracker,
                "reason=unavailable_context",
            )
            EmbeddedBrowserMetrics.trackFallback(source, tracker, "presentation_failed")
            false
        }
    }

    companion object {
        private fun checkLaunchTimeout(launchId: Int) {
            // For example, after two launches launchId is 2, so the first launch's callback passes
            // 1 and returns here.
            if (launchId != EmbeddedBrowserManager.launchId) return
            // Params still pending: the activity never took them.
            if (EmbeddedBrowserManager.launchParams != null) {
                // launchParams is null once takeLaunchParams has run, and then nothing is reset.
                EmbeddedBrowserManager.launchParams = null
                EmbeddedBrowserManager.ownerRef = null
                EmbeddedBrowserManager.browserActive = false
                Logger2.e("EmbeddedBrowser", "embedded browser did not start within 5000ms, state reset")
            }
        }
    }
}
