// Stands in for the Vungle SDK's embedded browser activity, with the state and callbacks its
// WebViewClient and EmbeddedBrowserManager use. It keeps the page state; opening another app goes
// through EmbeddedBrowserUrls as the rest of the browser does.
package com.vungle.ads.internal.embeddedbrowser

import android.app.Activity

internal class EmbeddedBrowserActivity : Activity(), BrowserListener {
    var terminalReason: String? = null
    var launchParams: BrowserRequest? = null
    var hasPageError: Boolean = false
    var pageVisible: Boolean = false
    var currentUrl: String? = null
    var canGoBack: Boolean = false
    var canGoForward: Boolean = false

    /** The page counts as loaded once it is visible without an error. */
    fun updateProgress() {
        pageVisible = pageVisible && !hasPageError
    }

    override fun onPageFinished(url: String?) {
        currentUrl = url
    }

    override fun onNavigationCommitted(url: String?) {
        currentUrl = url
    }

    override fun onReceivedError(url: String, errorCode: Int?) {
        hasPageError = true
        pageVisible = false
    }

    override fun onHistoryUpdated(canGoBack: Boolean, canGoForward: Boolean) {
        this.canGoBack = canGoBack
        this.canGoForward = canGoForward
    }

    override fun policyAllowsCustomNavigation(): Boolean = false

    override fun launchClick(url: String): Boolean = false

    override fun resolveAppOpen(url: String, trigger: OpenTrigger): Boolean {
        val request = launchParams ?: return false
        if (!EmbeddedBrowserUrls.canOpenExternally(this, url, request.policy)) return false
        EmbeddedBrowserMetrics.trackAppOpened(request.source, request.logEntry, trigger)
        return true
    }

    override fun checkCustomSchemeFallback(hasGesture: Boolean, url: String): Boolean {
        val request = launchParams ?: return false
        return hasGesture && EmbeddedBrowserUrls.openCustomScheme(this, url, request.policy.schemeWhitelist)
    }
}
