/*
 * Holds a case-insensitive Google Play link pattern, exposed both as a static field and through a
 * getter.
 */
package com.vungle.ads.internal.embeddedbrowser;

public abstract class x_2 {
    // Matches Google Play store links
    public static final kotlin.text.Regex a = new kotlin.text.Regex("^https?://(?:play\\.google\\.com|market\\.android\\.com|play\\.app\\.goo\\.gl)(?:[/:?#]|$)", kotlin.text.RegexOption.IGNORE_CASE);

    public static final kotlin.text.Regex a() {
        return a;
    }
}
