package com.vungle.ads.internal.embeddedbrowser

import com.vungle.ads.internal.util.LogEntry

/**
 * One embedded-browser navigation request: [url] under [policy], attributed for analytics
 * by [source] and [logEntry], with its [requestedOrientation] and an optional [onAppOpened]
 * callback.
 */
internal data class BrowserRequest(
    val url: String,
    val policy: EmbeddedBrowserPolicy,
    val logEntry: LogEntry?,
    val source: RequestSource,
    val requestedOrientation: Int,
    val onAppOpened: (() -> Unit)?,
) {
    /**
     * Copy of this request with [onAppOpened] dropped.
     */
    fun copyRequest(): BrowserRequest =
        copy(onAppOpened = null)

    /**
     * Lists every field, including the full url and the callback's own toString.
     */
    override fun toString(): String =
        "Request(url=$url, policy=$policy, logEntry=$logEntry, source=$source, " +
            "requestedOrientation=$requestedOrientation, onAppOpened=$onAppOpened)"
}
