// Stands in for the Vungle SDK's main-thread executor.
package com.vungle.ads.internal.util

import android.os.Handler
import android.os.Looper

object MainThreadExecutor {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    fun execute(action: () -> Unit) {
        handler.post(action)
    }
}
