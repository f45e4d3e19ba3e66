package com.vungle.ads.internal.embeddedbrowser

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.vungle.ads.internal.util.Logger2
import java.net.URI

/**
 * URL classification and navigation predicates for the embedded browser.
 *
 * Central rule: only **http(s)** URLs that do **not** match an app-store pattern stay
 * inside the WebView.
 */
internal object EmbeddedBrowserUrls {
    /**
     * Compared against the lowercased host. Only consulted when the policy has a storeViewPattern.
     */
    private val MARKET_HOSTS = setOf(
        "play.google.com",
        "market.android.com",
        "play.app.goo.gl",
    )

    /** Schemes the embedded browser renders itself; anything else is a custom scheme. */
    private val KNOWN_SCHEMES = setOf(
        "http", "https", "about", "data", "javascript", "file",
        "content", "intent", "blob", "ws", "wss", "ftp",
    )

    /**
     * Scheme syntax: a letter, then letters, digits, "+", "." or "-". A scheme such as "my app"
     * fails.
     */
    private val SCHEME_PATTERN = Regex("[A-Za-z][A-Za-z0-9+.-]*")

    /**
     * Opens [url] in an installed app when it is an allowed **http(s)** navigation under
     * [policy]; returns whether an app was started.
     */
    fun canOpenExternally(context: Context, url: String?, policy: EmbeddedBrowserPolicy): Boolean {
        // Short-circuits, so an app launch is only attempted for a non-null, allowed navigation.
        return url != null &&
            isAllowedNavigation(url, policy) &&
            openInInstalledApp(context, url)
    }

    /**
     * True when a navigation to [url] may remain in the embedded browser: an http(s) URL with a
     * host that matches neither the store policy nor the configured store-view pattern.
     */
    fun isAllowedNavigation(url: String, policy: EmbeddedBrowserPolicy): Boolean {
        if (!UrlUtils.isHttpUrl(url)) return false
        // A malformed URL or one without a host is rejected; the host value itself is not kept.
        runCatching { URI(url).host }.getOrNull() ?: return false
        // A store URL under the policy must leave the embedded browser.
        if (matchesPolicy(url, policy)) return false
        val configured = policy.storeViewPattern
        return configured == null || !configured.containsMatchIn(url)
    }

    /** True when [url] is a store URL under [policy]. */
    fun matchesPolicy(url: String, policy: EmbeddedBrowserPolicy): Boolean {
        if (!UrlUtils.isHttpUrl(url)) return false
        // Without a storeViewPattern, appStoreUrlPattern decides; a null pattern means no match.
        // With one, only the market hosts count.
        if (policy.storeViewPattern == null) {
            return policy.appStoreUrlPattern?.containsMatchIn(url) == true
        }
        return runCatching { URI(url).host }.getOrNull()?.lowercase() in MARKET_HOSTS
    }

    /**
     * True for a URL with a scheme the embedded browser doesn't render itself (`tel:`, `mailto:`,
     * `market://`, app deep links, ...).
     */
    fun hasCustomScheme(url: String): Boolean {
        val schemeEnd = url.indexOf(':')
        // A URL with no colon, or one starting with a colon, has no scheme. For "tel:123" the
        // scheme is "tel".
        if (schemeEnd <= 0) return false
        val scheme = url.substring(0, schemeEnd)
        // Matching is case-insensitive, so "HTTPS:" counts as a known scheme.
        return SCHEME_PATTERN.matches(scheme) && scheme.lowercase() !in KNOWN_SCHEMES
    }

    /**
     * Launches a custom-scheme [url] with `ACTION_VIEW` when its scheme is in [schemeWhitelist],
     * logging only the outcome, never the URL. Returns whether the URL was dispatched to another
     * app; false for an http(s) URL, a denied scheme, or a scheme with no installed handler.
     */
    fun openCustomScheme(context: EmbeddedBrowserActivity, url: String, schemeWhitelist: Set<String>): Boolean {
        if (!hasCustomScheme(url)) return false
        // The scheme is lowercased before lookup, so whitelist entries must be lowercase to match.
        if (url.substringBefore(':').lowercase() !in schemeWhitelist) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        if (context == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            Logger2.info("EmbeddedBrowser", "custom scheme opened in an installed app")
            true
        } catch (e: ActivityNotFoundException) {
            // No installed handler is not logged; the caller just gets false.
            false
        } catch (e: Exception) {
            Logger2.warn("EmbeddedBrowser", "custom-scheme open failed: ${e.javaClass.simpleName}")
            false
        }
    }

    /**
     * Tries to open [url] in an installed non-browser app (API 30+ only); returns whether an
     * app was started.
     */
    fun openInInstalledApp(context: Context, url: String): Boolean {
        // FLAG_ACTIVITY_REQUIRE_NON_BROWSER exists only from API 30, so older devices always
        // return false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER)
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            Logger2.info("EmbeddedBrowser", "url opened in an installed app")
            true
        } catch (e: ActivityNotFoundException) {
            // No installed non-browser app handles this link.
            false
        } catch (e: Exception) {
            // Only the exception class is logged, keeping the URL out of logs.
            Logger2.warn("EmbeddedBrowser", "app-open check failed: ${e.javaClass.simpleName}")
            false
        }
    }
}
