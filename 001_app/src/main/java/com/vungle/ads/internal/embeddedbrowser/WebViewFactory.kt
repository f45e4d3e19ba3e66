package com.vungle.ads.internal.embeddedbrowser

import android.content.Context
import android.webkit.WebView

/**
 * Builds the [WebView]s the embedded browser renders pages in.
 */
internal fun interface WebViewFactory : (Context) -> WebView {
    /**
     * DEFAULT only constructs the WebView and sets no options on it.
     */
    companion object {
        /** Default factory: a plain [WebView] for the given [Context]. */
        val DEFAULT = WebViewFactory { context -> WebView(context) }
    }
}
