package com.vungle.ads.internal.embeddedbrowser

/**
 * Immutable policy containing compiled regex patterns and the II URL,
 * built from [com.vungle.ads.internal.model.EmbeddedBrowserConfig] data.
 *
 * [appStoreUrlPattern] carries the built-in [com.vungle.ads.internal.embeddedbrowser.DefaultStorePattern]
 * when neither a storeViewPattern nor an appStoreUrlPattern is configured.
 */
internal data class EmbeddedBrowserPolicy(
    val storeViewPattern: Regex?,
    val iiUrl: String?,
    val storeViewPatternInvalid: String?,
    val schemeWhitelist: Set<String>,
    val appStoreUrlPattern: Regex?
)
