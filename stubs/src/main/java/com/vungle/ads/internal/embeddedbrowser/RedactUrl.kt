// Stands in for the Vungle SDK's url redaction extension used in log lines.
package com.vungle.ads.internal.embeddedbrowser

internal fun String?.redactUrl(): String = UrlUtils.redactUrl(this)
