package com.vungle.ads.internal.embeddedbrowser;

public abstract class x_2 {
    // Matches Google Play store links
    public static final Q4.m_2 a = new Q4.m_2("^https?://(?:play\\.google\\.com|market\\.android\\.com|play\\.app\\.goo\\.gl)(?:[/:?#]|$)", Q4.o_2.IGNORE_CASE);

    public static final Q4.m_2 a() {
        return a;
    }
}
