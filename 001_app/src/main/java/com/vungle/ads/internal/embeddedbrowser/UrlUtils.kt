/*
 * Stateless string helpers for the embedded browser. redactUrl reduces a URL to its scheme and
 * host for logging. isSameUrl compares URLs after normalizeUrl. validateUrl and isHttpUrl accept
 * only http(s) URLs that have a host. checkNavigation combines isAboutBlank and isHttpUrl with a
 * policy's regexes to return Allowed, Blocked or InvalidScheme.
 */
package com.vungle.ads.internal.embeddedbrowser

import java.net.URI

/** HTTP(S) URL validation, redaction, and navigation policy checks. */
internal object UrlUtils {

    fun redactUrl(url: String?): String {
        if (url == null) return "null"
        if (url == "about:blank") return url
        // URLs without "://", such as mailto:a@b, become "mailto:<redacted>".
        if (!url.contains("://")) return url.substringBefore(':') + ":<redacted>"
        val scheme = url.substringBefore("://")
        val rest = url.substringAfter("://")
        val hostPort = rest.substringBefore('/').substringBefore('?').substringBefore('#')
        val host = hostPort.substringAfterLast('@')
        return "$scheme://$host"
    }

    fun isSameUrl(url1: String?, url2: String?): Boolean {
        if (url1 == null || url2 == null) return false
        if (url1 == url2) return true

        // If either URL fails to parse, the two are treated as different.
        val norm1 = normalizeUrl(url1) ?: return false
        val norm2 = normalizeUrl(url2) ?: return false

        return norm1 == norm2
    }

    fun isAboutBlank(url: String): Boolean = when {
        // This is a case-insensitive prefix check, and url[11] is then in range. Only the exact
        // string or a '#' or '?' suffix counts, so "about:blankx" is rejected.
        !url.regionMatches(0, "about:blank", 0, 11, ignoreCase = true) -> false
        url.length == 11 || url[11] == '#' || url[11] == '?' -> true
        else -> false
    }

    fun isHttpUrl(url: String?): Boolean = validateUrl(url) == 0

    /**
     * Returns 0 for valid, 1 for null or empty, 2 for unparseable or hostless, and 3 for any
     * scheme other than http or https.
     */
    fun validateUrl(url: String?): Int {
        if (url.isNullOrEmpty()) return 1
        val uri = runCatching { URI(url) }.getOrNull() ?: return 2
        val scheme = uri.scheme?.lowercase()
        if (scheme != "http" && scheme != "https") return 3
        if (uri.host.isNullOrEmpty()) return 2
        return 0
    }

    /** about:blank is blocked and non-HTTP(S) URLs are rejected. When a storeViewPattern
     *  is set it must match; otherwise the appStoreUrlPattern decides. */
    fun checkNavigation(url: String, policy: EmbeddedBrowserPolicy): NavigationDecision {
        if (isAboutBlank(url)) return Blocked
        if (!isHttpUrl(url)) return InvalidScheme
        val customPattern = policy.storeViewPattern
        // Regex.matches requires the whole URL to match, not just a substring.
        if (customPattern?.matches(url) == true) return Allowed
        if (customPattern != null) return Blocked
        val builtInPattern = policy.appStoreUrlPattern
        if (builtInPattern?.matches(url) == true) return Allowed
        return Blocked
    }

    private fun normalizeUrl(url: String): String? {
        return try {
            val uri = URI(url).normalize()
            val scheme = uri.scheme?.lowercase()
            val host = uri.host?.lowercase()
            val isDefaultPort = (scheme == "https" && uri.port == 443) ||
                (scheme == "http" && uri.port == 80)
            val portSuffix = if (uri.port != -1 && !isDefaultPort) ":${uri.port}" else ""
            val path = uri.path?.trimEnd('/') ?: ""
            val query = uri.query?.let { "?$it" } ?: ""
            "$scheme://$host$portSuffix$path$query"
        } catch (e: Exception) {
            null
        }
    }
}
