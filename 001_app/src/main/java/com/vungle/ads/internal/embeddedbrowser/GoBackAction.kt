package com.vungle.ads.internal.embeddedbrowser

import android.webkit.WebView

/** Steps back one entry in [webView]'s history. */
internal class GoBackAction(private val webView: WebView) : () -> Unit {
    override fun invoke() {
        // This does not check canGoBack first; callers decide when stepping back applies.
        webView.goBack()
    }
}
