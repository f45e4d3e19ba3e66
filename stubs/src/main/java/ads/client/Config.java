// Stands in for the Google Mobile Ads SDK's client-side initializer (the factories it was built
// from), under its shrunk name.
package ads.client;

import com.google.android.gms.internal.ads.Mr;
import com.google.android.gms.internal.ads.Ot;
import com.google.android.gms.internal.ads.om;
import com.google.android.gms.internal.ads.qm;

public final class Config {
    private final Object[] parts;

    Config(ClientFactory client, LoaderFactory loader, SettingsFactory settings, om om, Ot ot, Mr mr, qm qm,
            ExtensionFactory extension) {
        this.parts = new Object[] {client, loader, settings, om, ot, mr, qm, extension};
    }
}
