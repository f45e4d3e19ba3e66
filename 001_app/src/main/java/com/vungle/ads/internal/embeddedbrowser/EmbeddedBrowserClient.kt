package com.vungle.ads.internal.embeddedbrowser

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.vungle.ads.internal.protos.Sdk
import com.vungle.ads.internal.util.Logger2

/**
 * Navigation client for the embedded browser. Several callbacks cast listener to
 * EmbeddedBrowserActivity, so any other BrowserListener fails with a ClassCastException.
 */
internal class EmbeddedBrowserClient @JvmOverloads constructor(
    private val policy: EmbeddedBrowserPolicy,
    private val listener: BrowserListener,
    private val clock: () -> Long = UptimeClock.DEFAULT,
) : WebViewClient() {
    // Max delay in ms between a tap and the main-frame navigation it starts.
    private val clickToRedirectThreshold = 1000

    /**
     * Read with the same clock as clickToRedirectThreshold, so that clock must count milliseconds.
     * While null, no non-redirect navigation counts as a user tap.
     */
    private var lastTapTime: Long? = null
    /**
     * Main-frame URL the WebView is currently loading; only SSL errors for this URL are reported.
     */
    private var pendingUrl: String? = null
    /**
     * URL whose SSL error was already reported, so the request-based onReceivedError skips a
     * second report.
     */
    private var errorUrl: String? = null

    // Whether main-frame redirects and custom-scheme links may still be
    // attributed to the user's last tap. Set on a recent tap and by
    // setPendingUrl, cleared by a non-redirect main-frame navigation
    // without a recent tap.
    private var gestureAllowed: Boolean = true

    fun updateLastTapTime() {
        lastTapTime = clock()
    }

    override fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?,
    ) {
        Logger2.d("EmbeddedBrowser", "[page] started ${url.redactUrl()}")
        // A new document clears the previous page's error state.
        (listener as EmbeddedBrowserActivity).hasPageError = false
    }

    override fun onPageFinished(
        view: WebView?,
        url: String?,
    ) {
        Logger2.d("EmbeddedBrowser", "[page] finished ${url.redactUrl()}")
        listener.onPageFinished(url)
    }

    override fun onPageCommitVisible(
        view: WebView?,
        url: String?,
    ) {
        Logger2.d("EmbeddedBrowser", "[page] visible ${url.redactUrl()}")
        listener.onNavigationCommitted(url)
        val activity = listener as EmbeddedBrowserActivity
        // An errored page is never marked visible, even if the WebView commits it.
        if (!activity.hasPageError) {
            activity.pageVisible = true
            activity.updateProgress()
        }
    }

    @androidx.annotation.RequiresApi(android.os.Build.VERSION_CODES.O)
    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?,
    ): Boolean {
        // The WebView's renderer is gone: report it and close the browser.
        Logger2.e("EmbeddedBrowser", "render process gone")
        val activity = listener as EmbeddedBrowserActivity
        activity.launchParams?.let {
            EmbeddedBrowserMetrics.trackError(
                Sdk.SDKError.Reason.EMBEDDED_BROWSER_NAVIGATION_FAILED,
                it.source,
                it.logEntry,
                "reason=render_process_gone",
            )
        }
        activity.terminalReason = "render_process_gone"
        activity.finish()
        // Returning true tells the WebView the crash was handled, so the app process is not killed
        // along with the renderer.
        return true
    }

    // Legacy callback, intentionally ignored; main-frame errors are handled
    // by the request-based overload.
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?,
    ) {
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
        if (request != null && request.isForMainFrame) {
            // Already reported by onReceivedSslError.
            if (request.url.toString() == errorUrl) return

            // Either part prints as "null" when error is null.
            val errorMessage = "${error?.errorCode}: ${error?.description}"
            Logger2.d("EmbeddedBrowser", "[page] main-frame error $errorMessage url=${request.url.toString().redactUrl()}")
            listener.onReceivedError(request.url.toString(), error?.errorCode)
        }
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?,
    ) {
        // Always cancel: SSL errors are never proceeded. Only an error for the
        // pending main-frame URL is reported.
        handler?.cancel()
        val errorUrl = error?.url ?: return
        // SSL errors for subresources or other URLs are cancelled without a report.
        if (errorUrl != pendingUrl) return
        Logger2.d("EmbeddedBrowser", "[page] main-frame ssl error primary=${error.primaryError} url=${errorUrl.redactUrl()}")
        this.errorUrl = errorUrl
        listener.onReceivedError(errorUrl, WebViewClient.ERROR_FAILED_SSL_HANDSHAKE)
    }

    // Legacy overload: no gesture or redirect information is available.
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        url: String?,
    ): Boolean {
        if (url == null) return false
        // No openTrigger is passed, so this path never tries to open the advertiser app.
        return handleNavigation(url, "legacy")
    }

    override fun doUpdateVisitedHistory(
        view: WebView?,
        url: String?,
        isReload: Boolean,
    ) {
        // Without a view there is no back/forward state to report.
        if (view == null) return
        Logger2.d("EmbeddedBrowser", "[page] committed ${url.redactUrl()}")
        listener.onNavigationCommitted(url)
        listener.onHistoryUpdated(view.canGoBack(), view.canGoForward())
    }

    // Decides a navigation with the URL policy. Returns true when the WebView
    // must not load the URL itself.
    fun handleNavigation(
        url: String,
        label: String,
        openTrigger: OpenTrigger? = null,
        hasGesture: Boolean = false,
    ): Boolean {
        // Every branch builds a labelled lambda that is invoked at the end.
        val decision = UrlUtils.checkNavigation(url, policy)
        Logger2.d("EmbeddedBrowser", "[nav] $label decision=${decision.javaClass.simpleName} url=${url.redactUrl()}")
        val action =
            when (decision) {
                is Allowed -> {
                    // With the custom policy, launchClick alone decides. Otherwise the app open is
                    // tried only with a trigger, and the WebView loads the URL if it is not
                    // resolved.
                    action@{
                        if (listener.policyAllowsCustomNavigation()) {
                            return@action listener.launchClick(url)
                        }
                        if (openTrigger == null ||
                            !listener.resolveAppOpen(url, openTrigger)
                        ) {
                            return@action false
                        }
                        true
                    }
                }
                is Blocked -> {
                    // Same as Allowed without the custom-navigation check: false lets the WebView
                    // load it.
                    action@{
                        if (openTrigger == null ||
                            !listener.resolveAppOpen(url, openTrigger)
                        ) {
                            return@action false
                        }
                        true
                    }
                }
                is InvalidScheme -> {
                    action@{
                        // Non-http(s) URLs are never loaded in the WebView; a
                        // custom scheme may still open the advertiser app.
                        if (gestureAllowed && EmbeddedBrowserUrls.hasCustomScheme(url)) {
                            // The result is ignored; the navigation is cancelled either way.
                            listener.checkCustomSchemeFallback(hasGesture, url)
                        }
                        Logger2.d("EmbeddedBrowser", "non-http(s) navigation cancelled")
                        return@action true
                    }
                }
            }
        return action()
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean {
        val url = request.url.toString()
        if (!request.isForMainFrame) {
            // Subframe navigations stay in their frame; only a custom scheme
            // may open the advertiser app.
            if (gestureAllowed && EmbeddedBrowserUrls.hasCustomScheme(url)) {
                if (listener.checkCustomSchemeFallback(request.hasGesture(), url)) {
                    Logger2.d("EmbeddedBrowser", "[nav] SUBFRAME custom scheme opened the advertiser app")
                    return true
                }
            }
            val suffix = if (EmbeddedBrowserUrls.hasCustomScheme(url)) "custom scheme not opened" else "loaded in the frame"
            Logger2.d("EmbeddedBrowser", "[nav] SUBFRAME $suffix gesture=${request.hasGesture()} url=${url.redactUrl()}")
            return false
        }

        // Redirects keep the current attribution, and only non-redirects update gestureAllowed.
        val isRedirect = request.isRedirect
        val openTrigger =
            if (isRedirect == true) {
                // A redirect is attributed to the tap only while the gesture
                // flag is still set.
                if (gestureAllowed) OpenTrigger.REDIRECT else null
            } else {
                // A non-redirect navigation counts as a user action only when
                // it has a gesture and follows a recent tap.
                val hasGesture = request.hasGesture()
                val lastTapTime = lastTapTime
                // Inclusive window. Tap at 10000 and navigation at 10800: 800 ≤ 1000, a user tap.
                // At 11200: 1200, not a tap.
                if (lastTapTime != null && hasGesture && (clock() - lastTapTime <= clickToRedirectThreshold)) {
                    gestureAllowed = true
                    OpenTrigger.USER_TAP
                } else {
                    // Also stops later redirects and custom schemes from counting, until the next
                    // qualifying tap or setPendingUrl.
                    gestureAllowed = false
                    null
                }
            }
        val customHandled = handleNavigation(url, "mainFrame gesture=${request.hasGesture()} redirect=$isRedirect app_check=${openTrigger != null}", openTrigger, request.hasGesture())
        // A navigation taken over elsewhere leaves the pending URL and error state unchanged.
        if (!customHandled) {
            // The WebView loads this URL: it becomes the pending navigation.
            pendingUrl = url
            errorUrl = null
        }
        return customHandled
    }

    fun setPendingUrl(url: String) {
        // A click-through re-enables attribution to the user's gesture.
        gestureAllowed = true
        pendingUrl = url
        errorUrl = null
    }
}
