package com.vungle.ads.internal.embeddedbrowser

/**
 * Internal carrier for a compiled regex pattern + invalid status.
 */
internal data class CompiledPattern(val regex: Regex?, val invalidReason: String?)
