// Stands in for the Vungle SDK's protobuf messages (only the metric and error kinds the embedded
// browser reports).
package com.vungle.ads.internal.protos;

public final class Sdk {
    public static final class SDKError {
        public enum Reason {
            EMBEDDED_BROWSER_INVALID_LANDING_URL,
            EMBEDDED_BROWSER_PRESENTATION_FAILED,
            EMBEDDED_BROWSER_NAVIGATION_FAILED,
            EMBEDDED_BROWSER_INVALID_INDEX,
            EMBEDDED_BROWSER_INVALID_STORE_RULE
        }
    }

    public static final class SDKMetric {
        public enum SDKMetricType {
            EMBEDDED_BROWSER_REQUEST,
            EMBEDDED_BROWSER_APP_OPENED,
            EMBEDDED_BROWSER_DOWNLOAD_BLOCKED,
            EMBEDDED_BROWSER_FALLBACK
        }
    }
}
