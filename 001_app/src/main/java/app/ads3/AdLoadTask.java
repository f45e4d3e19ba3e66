/*
 * Defers one ad load to another thread. run() asks the optional AdRequestProvider for a request,
 * or uses null when no provider was given, then passes it with the context, aim and ad unit id to
 * gs and calls b with the Weapon loader. These are the same steps that AdLoader.loadInternal
 * performs inline.
 */
package app.ads3;

import android.content.Context;

import adconfig.AdRequestProvider;
import adconfig.Aim;
import client.AdRequest;

import com.google.android.gms.internal.ads.gs;

final class AdLoadTask implements Runnable {
    private final String adUnitId;
    private final Context context;
    private final Aim aim;
    private final Weapon adLoader;
    private final AdRequestProvider adRequestProvider;

    @Override
    public final void run() {
        AdRequest adRequest = adRequestProvider == null ? null : adRequestProvider.getRequest();
        new gs(context, aim, adRequest, adUnitId).b(adLoader);
    }

    AdLoadTask(Context context, Aim aim, AdRequestProvider adRequestProvider, String adUnitId,
               Weapon adLoader) {
        this.context = context;
        this.aim = aim;
        this.adRequestProvider = adRequestProvider;
        this.adUnitId = adUnitId;
        this.adLoader = adLoader;
    }
}
