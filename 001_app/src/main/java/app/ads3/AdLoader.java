/*
 * Starts ad loads for a Weapon loader and reports the ad unit id of the AdBackend it wraps. load
 * always passes a null ad unit id to loadInternal. After Dj.a(context), loadInternal either queues
 * an AdLoadTask on AdThreads.executor or runs the same request-and-gs steps on the caller's
 * thread.
 */
package app.ads3;

import android.content.Context;

import adconfig.AdRequestProvider;
import adconfig.Aim;
import adutil.AdThreads;
import client.AdBackend;
import client.AdRequest;
import client.Ray;

import com.google.android.gms.internal.ads.Dj;
import com.google.android.gms.internal.ads.Ek;
import com.google.android.gms.internal.ads.gs;

public class AdLoader {
    private final AdBackend backend;

    public static void load(Context context, Aim aim, AdRequestProvider adRequestProvider,
                            Weapon adLoader) {
        loadInternal(context, aim, adRequestProvider, null, adLoader);
    }

    private static void loadInternal(Context context, Aim aim, AdRequestProvider adRequestProvider,
                                     String adUnitId, Weapon adLoader) {
        Dj.a(context);
        // The work moves to the executor only when both Boolean checks are true; otherwise
        // getRequest and the load run synchronously inside this call.
        if ((Boolean) Ek.j.e() && ((Boolean) Ray.getInstance().get(Dj.Zc))) {
            AdThreads.executor.execute(new AdLoadTask(
                    context, aim, adRequestProvider, adUnitId, adLoader));
        } else {
            AdRequest adRequest = adRequestProvider == null ? null : adRequestProvider.getRequest();
            new gs(context, aim, adRequest, adUnitId).b(adLoader);
        }
    }

    public String getAdUnitId() {
        return backend.getAdUnitId();
    }

    public AdLoader(AdBackend backend) {
        this.backend = backend;
    }
}
