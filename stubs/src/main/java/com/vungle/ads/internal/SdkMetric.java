// Stands in for the Vungle SDK's SingleValueMetric.
package com.vungle.ads.internal;

import com.vungle.ads.internal.protos.Sdk;

public class SdkMetric extends MetricKind {
    public SdkMetric(Sdk.SDKMetric.SDKMetricType type) {
        super(type);
    }
}
