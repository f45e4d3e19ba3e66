// Stands in for the Vungle SDK's reason an installed app was opened (reported as trigger=value).
package com.vungle.ads.internal.embeddedbrowser

internal enum class OpenTrigger(val value: String) {
    CLICK_URL("click_url"),
    REDIRECT("redirect"),
    USER_TAP("user_tap"),
}
