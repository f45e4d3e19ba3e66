// Stands in for the Vungle SDK's embedded browser config model (one entry of the ad's config list).
package com.vungle.ads.internal.model;

import java.util.List;

/**
 * Keeps the four config values exactly as given and returns them unchanged, with no parsing or
 * checks.
 */
public class EmbeddedBrowserConfig {
    private final String storeViewPattern;
    private final String appStoreUrlPattern;
    private final String iiUrl;
    private final List<String> schemeWhitelist;

    public EmbeddedBrowserConfig(String storeViewPattern, String appStoreUrlPattern, String iiUrl,
            List<String> schemeWhitelist) {
        this.storeViewPattern = storeViewPattern;
        this.appStoreUrlPattern = appStoreUrlPattern;
        this.iiUrl = iiUrl;
        this.schemeWhitelist = schemeWhitelist;
    }

    public String getStoreViewPattern() {
        return storeViewPattern;
    }

    public String getAppStoreUrlPattern() {
        return appStoreUrlPattern;
    }

    public String getIiUrl() {
        return iiUrl;
    }

    public List<String> getSchemeWhitelist() {
        return schemeWhitelist;
    }
}
