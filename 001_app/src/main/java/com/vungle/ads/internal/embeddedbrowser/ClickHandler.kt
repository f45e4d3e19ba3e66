package com.vungle.ads.internal.embeddedbrowser

import android.content.Context
import com.vungle.ads.internal.ui.UiHost
import com.vungle.ads.internal.util.LogEntry
import com.vungle.ads.internal.util.Logger2
import com.vungle.ads.internal.util.UrlOpener

/**
 * Click orchestration for the embedded browser.
 *
 * Routes an ad click to the service click URL, an installed app, the embedded browser, or the
 * external URL opener, in that order, so the embedded browser's single-instance gate is
 * enforced in one place.
 */
internal object ClickHandler {
    fun handleAdClick(
        context: Context,
        url: String?,
        clickUrl: String?,
        resolution: BrowserState,
        source: RequestSource,
        logEntry: LogEntry?,
        uiHost: UiHost?,
        coordinator: EmbeddedBrowserManager,
        owner: Any,
        onAdClick: () -> Unit,
        onAdLeftApplication: () -> Unit,
    ) {
        // Don't spawn a new browser while one is already live; drop the click.
        if (resolution is EnabledState && coordinator.isBrowserActive()) {
            // Returns before onAdClick, so a dropped click is not reported as a click.
            Logger2.info("EmbeddedBrowserClickFlow", "browser already active, click consumed")
            return
        }

        // Service click URL first.
        if (clickUrl != null && UrlOpener.open(clickUrl, null, context, logEntry, uiHost, true)) {
            onAdClick()
            onAdLeftApplication()
            return
        }

        // Emits the request/fallback/error metrics for this click even when no policy results.
        val policy =
            EmbeddedBrowserMetrics.resolvePolicy(resolution, source, logEntry)
        // An allowed http(s) URL may be opened directly in an installed app.
        if (policy != null && EmbeddedBrowserUrls.canOpenExternally(context, url, policy)) {
            EmbeddedBrowserMetrics.trackAppOpened(
                source,
                logEntry,
                OpenTrigger.CLICK_URL,
            )
            onAdClick()
            onAdLeftApplication()
            return
        }

        val launchedEmbeddedBrowser =
            policy != null && coordinator.launch(
                context,
                policy,
                source,
                logEntry,
                owner,
                url,
                onAdLeftApplication,
            )

        // Reported once for any path past here, whether or not anything opened.
        onAdClick()

        if (!launchedEmbeddedBrowser) {
            // Fallback opener; leaving the application is reported only when it succeeds. A
            // successful launch was handed onAdLeftApplication instead.
            if (UrlOpener.open(null, url, context, logEntry, null, true)) {
                onAdLeftApplication()
            }
        }
    }
}
