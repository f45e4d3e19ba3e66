// Stands in for the Vungle SDK's names of UrlUtils.validateUrl's codes (1 empty, 2 malformed,
// 3 not http(s)).
package com.vungle.ads.internal.embeddedbrowser

internal object UrlRejectReason {
    fun nameOf(code: Int): String = when (code) {
        0 -> "valid"
        1 -> "empty"
        2 -> "malformed"
        3 -> "unsupported_scheme"
        else -> "unknown"
    }
}
