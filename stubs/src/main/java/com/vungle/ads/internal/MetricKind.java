// Stands in for the Vungle SDK's metric base (a metric of one type).
package com.vungle.ads.internal;

import com.vungle.ads.internal.protos.Sdk;

public class MetricKind {
    private final Sdk.SDKMetric.SDKMetricType type;

    public MetricKind(Sdk.SDKMetric.SDKMetricType type) {
        this.type = type;
    }

    public Sdk.SDKMetric.SDKMetricType getType() {
        return type;
    }
}
