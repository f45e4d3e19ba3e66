package com.vungle.ads.internal.embeddedbrowser

import android.webkit.WebView

/** Steps forward one entry in [webView]'s history. */
internal class GoForwardAction(private val webView: WebView) : () -> Unit {
    override fun invoke() {
        // This does not check canGoForward first; callers decide when stepping forward applies.
        webView.goForward()
    }
}
