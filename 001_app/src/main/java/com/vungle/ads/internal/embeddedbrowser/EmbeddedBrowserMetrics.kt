package com.vungle.ads.internal.embeddedbrowser

import com.vungle.ads.internal.AnalyticsClient
import com.vungle.ads.internal.MetricKind
import com.vungle.ads.internal.SdkMetric
import com.vungle.ads.internal.protos.Sdk.SDKError
import com.vungle.ads.internal.protos.Sdk.SDKMetric
import com.vungle.ads.internal.util.LogEntry

/**
 * Metric and error helpers for the embedded browser.
 *
 * Every emission carries `source=<source>` first.
 */
internal object EmbeddedBrowserMetrics {
    fun trackMetric(
        type: SDKMetric.SDKMetricType,
        source: RequestSource,
        logEntry: LogEntry?,
        detail: String? = null,
    ) {
        AnalyticsClient.logMetric(
            SdkMetric(type),
            logEntry,
            buildMetricDetail(source, detail),
        )
    }

    fun trackMetricDetail(
        metric: MetricKind,
        source: RequestSource,
        logEntry: LogEntry?,
        detail: String,
    ) {
        AnalyticsClient.logMetric(metric, logEntry, buildMetricDetail(source, detail))
    }

    fun trackError(
        reason: SDKError.Reason,
        source: RequestSource,
        logEntry: LogEntry?,
        detail: String,
    ) {
        AnalyticsClient.logError(reason, buildMetricDetail(source, detail), logEntry)
    }

    fun trackAppOpened(source: RequestSource, logEntry: LogEntry?, trigger: OpenTrigger) {
        trackMetric(
            SDKMetric.SDKMetricType.EMBEDDED_BROWSER_APP_OPENED,
            source,
            logEntry,
            detail = "trigger=${trigger.value}",
        )
    }

    fun trackDownloadBlocked(source: RequestSource, logEntry: LogEntry?) {
        trackMetric(SDKMetric.SDKMetricType.EMBEDDED_BROWSER_DOWNLOAD_BLOCKED, source, logEntry)
    }

    fun trackFallback(source: RequestSource, logEntry: LogEntry?, reason: String) {
        // The reason gets a "reason=" prefix, giving e.g.
        // "source=<source>;reason=disabled_config".
        trackMetric(SDKMetric.SDKMetricType.EMBEDDED_BROWSER_FALLBACK, source, logEntry, "reason=$reason")
    }

    /**
     * Classifies and meters the config state that decides whether the embedded browser runs at
     * all — `NotApplicable` emits nothing, `Disabled` is a request plus a `disabled_config`
     * fallback, `Invalid` is a request plus the `EMBEDDED_BROWSER_INVALID_INDEX` error plus an
     * `invalid_index` fallback, and `Enabled` is a request only. Returns the active policy to
     * launch with, or null when there is none.
     */
    fun resolvePolicy(
        resolution: BrowserState,
        source: RequestSource,
        logEntry: LogEntry?,
    ): EmbeddedBrowserPolicy? = when (resolution) {
        // Emits nothing, so this case is never counted as an embedded-browser request.
        NotApplicableResolution -> null
        DisabledResolution -> {
            // The request is counted before the fallback, so every fallback has a matching
            // request.
            trackMetric(SDKMetric.SDKMetricType.EMBEDDED_BROWSER_REQUEST, source, logEntry)
            trackFallback(source, logEntry, reason = "disabled_config")
            null
        }
        is InvalidResolution -> {
            // Order is request, then error, then fallback, all with the same source and logEntry.
            trackMetric(SDKMetric.SDKMetricType.EMBEDDED_BROWSER_REQUEST, source, logEntry)
            trackError(
                SDKError.Reason.EMBEDDED_BROWSER_INVALID_INDEX,
                source,
                logEntry,
                detail = "reason=${resolution.reason}",
            )
            trackFallback(source, logEntry, reason = "invalid_index")
            null
        }
        is EnabledState -> {
            trackMetric(SDKMetric.SDKMetricType.EMBEDDED_BROWSER_REQUEST, source, logEntry)
            // Only this case returns a policy. Every other case makes the caller skip the embedded
            // browser.
            resolution.policy
        }
    }

    /**
     * Meters [SDKError.Reason.EMBEDDED_BROWSER_INVALID_STORE_RULE] when the policy's store rule
     * is broken: an invalid store-view pattern ([EmbeddedBrowserPolicy.storeViewPatternInvalid]
     * set), or a store-view pattern ([EmbeddedBrowserPolicy.storeViewPattern] set) without an
     * [EmbeddedBrowserPolicy.iiUrl].
     */
    fun trackStoreRuleError(
        policy: EmbeddedBrowserPolicy,
        source: RequestSource,
        logEntry: LogEntry?,
    ) {
        // invalid_pattern wins when both conditions hold. When neither holds, nothing is emitted.
        val brokenRuleReason = when {
            policy.storeViewPatternInvalid != null -> "invalid_pattern"
            policy.storeViewPattern != null && policy.iiUrl == null -> "missing_ii_url"
            else -> return
        }
        trackError(
            SDKError.Reason.EMBEDDED_BROWSER_INVALID_STORE_RULE,
            source,
            logEntry,
            detail = "mode=inline_install;reason=$brokenRuleReason",
        )
    }

    /**
     * A null or empty detail yields just "source=<source>". Otherwise the detail follows a
     * semicolon: "reason=invalid_index" becomes "source=<source>;reason=invalid_index".
     */
    private fun buildMetricDetail(source: RequestSource, detail: String?): String {
        return if (detail.isNullOrEmpty()) {
            "source=${source.value}"
        } else {
            "source=${source.value};$detail"
        }
    }
}
