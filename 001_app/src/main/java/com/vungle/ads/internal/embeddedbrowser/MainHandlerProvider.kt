package com.vungle.ads.internal.embeddedbrowser

import android.os.Handler
import android.os.Looper

internal object MainHandlerProvider : () -> Handler {
    /**
     * Used as the lazy initializer, so only one main-looper handler is created.
     */
    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
