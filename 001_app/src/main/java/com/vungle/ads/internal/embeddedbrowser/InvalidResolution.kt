/*
 * Browser state whose reason string resolvePolicy reports in its invalid-index error detail.
 */
package com.vungle.ads.internal.embeddedbrowser

internal data class InvalidResolution(val reason: String) : BrowserState() {
    override fun toString(): String = "Invalid(reason=$reason)"
}
