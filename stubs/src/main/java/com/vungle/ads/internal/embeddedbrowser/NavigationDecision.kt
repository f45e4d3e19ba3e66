// Stands in for the Vungle SDK's navigation decision of the embedded browser: load in place,
// block, or a scheme the browser cannot load.
package com.vungle.ads.internal.embeddedbrowser

internal sealed class NavigationDecision

internal object Allowed : NavigationDecision()

internal object Blocked : NavigationDecision()

internal object InvalidScheme : NavigationDecision()
