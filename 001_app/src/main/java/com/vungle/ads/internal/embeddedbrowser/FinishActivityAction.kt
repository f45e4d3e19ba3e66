/*
 * Exposes closing the held embedded browser activity as a no-argument callback.
 */
package com.vungle.ads.internal.embeddedbrowser

/**
 * Finishes the hosting [activity].
 */
internal class FinishActivityAction(private val activity: EmbeddedBrowserActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
