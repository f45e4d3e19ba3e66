/*
 * Detaches the owner from an open browser without closing it, when the given owner is identically
 * the stored owner.
 */
package com.vungle.ads.internal.embeddedbrowser

import com.vungle.ads.internal.util.Logger2

internal class ReleaseAdAction(private val owner: Any?) : () -> Unit {
    override fun invoke() {
        // Clearing ownerRef first makes later release or dismiss calls for this owner return here.
        if (EmbeddedBrowserManager.ownerRef?.get() !== owner) return
        EmbeddedBrowserManager.ownerRef = null
        // The browser stays open; both stored launch requests are replaced by
        // copies.
        val depersonalized = EmbeddedBrowserManager.launchParams?.copyRequest()
        EmbeddedBrowserManager.launchParams = depersonalized
        EmbeddedBrowserManager.activityRef?.get()?.let {
            it.launchParams = it.launchParams?.copyRequest()
        }
        Logger2.d("EmbeddedBrowser", "[release] ad released, the browser stays open")
    }
}
