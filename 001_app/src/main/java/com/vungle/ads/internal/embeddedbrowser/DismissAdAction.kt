/*
 * Finishes the registered browser activity as ad_dismissed, only when the given owner is
 * identically the stored owner.
 */
package com.vungle.ads.internal.embeddedbrowser

internal class DismissAdAction(private val owner: Any?) : () -> Unit {
    override fun invoke() {
        if (EmbeddedBrowserManager.ownerRef?.get() !== owner) return
        EmbeddedBrowserManager.activityRef?.get()?.apply {
            terminalReason = "ad_dismissed"
            finish()
        }
    }
}
