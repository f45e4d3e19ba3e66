// Stands in for the Vungle SDK's embedded browser request source (the ad format a click came
// from, reported in metrics as source=value).
package com.vungle.ads.internal.embeddedbrowser

internal class RequestSource(val value: String)

internal typealias LaunchSource = RequestSource
