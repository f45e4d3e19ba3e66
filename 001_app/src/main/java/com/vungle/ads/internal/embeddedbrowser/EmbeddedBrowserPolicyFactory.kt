/*
 * Turns raw embedded-browser config into an immutable EmbeddedBrowserPolicy that
 * UrlUtils.checkNavigation later consults. createPolicy first compiles the store view pattern with
 * compilePattern, then picks an app store pattern only when no store view pattern was configured,
 * and normalizes the scheme whitelist. Because of that ordering, the storeViewPattern and
 * appStoreUrlPattern of a returned policy are never both non-null.
 */
package com.vungle.ads.internal.embeddedbrowser

import com.vungle.ads.internal.model.EmbeddedBrowserConfig
import com.vungle.ads.internal.util.Logger

/**
 * Creates a compiled [EmbeddedBrowserPolicy] from [EmbeddedBrowserConfig] data.
 */
internal object EmbeddedBrowserPolicyFactory {

    private const val TAG = "EmbeddedBrowserPolicy"

    @JvmStatic
    fun createPolicy(config: EmbeddedBrowserConfig): EmbeddedBrowserPolicy? {
        // Returns null only when every field is absent; an empty string in any field still
        // produces a policy.
        if (config.storeViewPattern == null && config.appStoreUrlPattern == null &&
            config.iiUrl == null && config.schemeWhitelist == null) return null

        val storeViewData = compilePattern(config.storeViewPattern, "store")
        val storeViewPattern = storeViewData.regex

        // A set or dropped store view pattern leaves appStoreUrlPattern null, so
        // checkNavigation() blocks every URL the store view pattern does not match.
        val hasInvalidCustomPattern = storeViewPattern == null && storeViewData.invalidReason != null
        // Example: an empty storeViewPattern compiles to (null, null), so the app store branch
        // runs, while a 3000-char one records "over_length" and keeps this null.
        val appStoreUrlPattern = when {
            storeViewPattern != null -> null
            hasInvalidCustomPattern -> null
            else -> {
                val appStorePattern = config.appStoreUrlPattern
                when {
                    // An unset app store pattern falls back to the result of x_2.a().
                    appStorePattern == null -> x_2.a()
                    // An empty, over-2048-char or uncompilable app store pattern becomes null with
                    // no reason recorded or logged.
                    appStorePattern.isNotEmpty() && appStorePattern.length <= 2048 ->
                        runCatching { Regex(appStorePattern) }.getOrNull()
                    else -> null
                }
            }
        }

        // An empty II URL is treated as absent.
        val iiUrl = config.iiUrl?.takeIf { it.isNotEmpty() }

        val storeViewPatternInvalid = storeViewData.invalidReason

        // Entries are trimmed and lowercased, so " HTTPS " and "https" collapse into one entry; a
        // null list gives an empty set.
        val schemeWhitelist: Set<String> = config.schemeWhitelist
            ?.map { it.trim().lowercase() }
            ?.toSet()
            ?: emptySet()

        return EmbeddedBrowserPolicy(
            storeViewPattern = storeViewPattern,
            storeViewPatternInvalid = storeViewPatternInvalid,
            iiUrl = iiUrl,
            schemeWhitelist = schemeWhitelist,
            appStoreUrlPattern = appStoreUrlPattern
        )
    }

    /**
     * Compiles a regex pattern. A pattern over 2048 chars or one that fails to
     * compile is dropped and the reason is recorded.
     */
    private fun compilePattern(pattern: String?, label: String): CompiledPattern {
        // Null and empty both mean "not configured", so no invalid reason is recorded.
        if (pattern.isNullOrEmpty()) return CompiledPattern(null, null)

        if (pattern.length > 2048) {
            Logger.w(TAG, "$label pattern too long (${pattern.length}), pattern dropped")
            return CompiledPattern(null, "over_length")
        }

        // Regex construction throws on bad syntax, which is turned into the "invalid_regex" reason
        // instead of propagating.
        return try {
            CompiledPattern(Regex(pattern), null)
        } catch (e: Exception) {
            Logger.w(TAG, "invalid $label pattern, pattern dropped")
            CompiledPattern(null, "invalid_regex")
        }
    }

}
