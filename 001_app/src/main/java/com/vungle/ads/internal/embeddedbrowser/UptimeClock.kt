package com.vungle.ads.internal.embeddedbrowser

import android.os.SystemClock

/** Milliseconds since boot, not counting deep sleep. */
internal fun interface UptimeClock : () -> Long {
    companion object {
        /** Default clock — delegates to [SystemClock.uptimeMillis]. */
        val DEFAULT = UptimeClock { SystemClock.uptimeMillis() }
    }
}
