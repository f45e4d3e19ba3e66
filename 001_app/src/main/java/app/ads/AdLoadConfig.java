/*
 * Bundles the inputs for one ad load (a context, an item list, extra parameters and a banner size)
 * into a holder whose fields are set once in the constructor.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;

import java.util.List;

public class AdLoadConfig {
    private final Context context;
    /**
     * This is a raw List kept by reference, so changes the caller makes later show through
     * getItems.
     */
    private final List items;
    private final Bundle extras;

    private final AdSize adSize;
    public AdLoadConfig(Context context, List items, Bundle extras, AdSize adSize) {
        this.context = context;
        this.items = items;
        this.extras = extras;
        this.adSize = adSize;
    }

    public List getItems() {
        return items;
    }

    public Context getContext() {
        return context;
    }
}
