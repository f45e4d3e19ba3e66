// Stands in for the Google Mobile Ads SDK's direct executor (shrunk internal.ads.Te0): runs each
// task at once on the calling thread.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class Te0 {
    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    public static Executor c() {
        return DIRECT;
    }
}
