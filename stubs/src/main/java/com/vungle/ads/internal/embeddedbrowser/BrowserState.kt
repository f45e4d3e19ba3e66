// Stands in for the Vungle SDK's embedded browser resolution states: what an ad's click config
// resolves to (no config, a disabled config, an invalid index, or an enabled policy).
package com.vungle.ads.internal.embeddedbrowser

internal sealed class BrowserState

internal object NotApplicableResolution : BrowserState()

internal object DisabledResolution : BrowserState()
