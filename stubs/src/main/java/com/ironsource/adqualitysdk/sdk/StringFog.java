// Stands in for the ironSource ad-quality SDK's StringFog. It decodes nothing: the text comes back
// exactly as given (the fragments that call it pass empty strings).
package com.ironsource.adqualitysdk.sdk;

public final class StringFog {
    public static String decrypt(String data, String key) {
        return data;
    }
}
