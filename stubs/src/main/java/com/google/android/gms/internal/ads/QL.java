// Stands in for the Google Mobile Ads SDK's ad wrapper (shrunk internal.ads.QL): a source and the
// executor its work runs on.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public class QL {
    private final Object source;
    private final Executor executor;

    public QL(Object source, Executor executor) {
        this.source = source;
        this.executor = executor;
    }
}
