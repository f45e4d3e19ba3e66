// Stands in for the Google Mobile Ads SDK's ad request task that AdRequestProvider builds from its
// dependencies, under its shrunk name.
package app.ads2;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import com.google.android.gms.internal.ads.Az;
import com.google.android.gms.internal.ads.IT;
import com.google.android.gms.internal.ads.Kd;
import com.google.android.gms.internal.ads.Od0;
import com.google.android.gms.internal.ads.jh0;
import com.google.android.gms.internal.ads.sd0;

final class AdRequest {
    private final Object[] parts;

    AdRequest(Az az, Object context, Kd kd, Od0 od0, Executor executor, ScheduledExecutorService scheduler, IT it,
            jh0 jh0, Object a, Object b, sd0 sd0, AdRequestConfig config, Weapon listener) {
        this.parts = new Object[] {az, context, kd, od0, executor, scheduler, it, jh0, a, b, sd0, config, listener};
    }
}
