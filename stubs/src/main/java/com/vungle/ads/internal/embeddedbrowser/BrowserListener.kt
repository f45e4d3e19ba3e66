// Stands in for the Vungle SDK's callbacks from the embedded browser's WebViewClient to its activity.
package com.vungle.ads.internal.embeddedbrowser

internal interface BrowserListener {
    fun onPageFinished(url: String?)

    fun onNavigationCommitted(url: String?)

    fun onReceivedError(url: String, errorCode: Int?)

    fun onHistoryUpdated(canGoBack: Boolean, canGoForward: Boolean)

    fun policyAllowsCustomNavigation(): Boolean

    fun launchClick(url: String): Boolean

    fun resolveAppOpen(url: String, trigger: OpenTrigger): Boolean

    fun checkCustomSchemeFallback(hasGesture: Boolean, url: String): Boolean
}
