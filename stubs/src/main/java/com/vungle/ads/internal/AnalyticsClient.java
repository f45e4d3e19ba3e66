// Stands in for the Vungle SDK's AnalyticsClient. There is no metrics server here: metrics and
// errors go to the log.
package com.vungle.ads.internal;

import com.vungle.ads.internal.protos.Sdk;
import com.vungle.ads.internal.util.LogEntry;
import com.vungle.ads.internal.util.Logger2;

public final class AnalyticsClient {
    public static void logMetric(MetricKind metric, LogEntry logEntry, String detail) {
        // logEntry is ignored here, though Vungle attaches it to metrics.
        Logger2.d("AnalyticsClient", "metric " + metric.getType() + " " + detail);
    }

    public static void logError(Sdk.SDKError.Reason reason, String detail, LogEntry logEntry) {
        Logger2.d("AnalyticsClient", "error " + reason + " " + detail);
    }
}
