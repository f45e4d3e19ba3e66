package com.vungle.ads.internal.embeddedbrowser

/** Browser state holding the active [EmbeddedBrowserPolicy]. */
internal data class EnabledState(val policy: EmbeddedBrowserPolicy) : BrowserState()
