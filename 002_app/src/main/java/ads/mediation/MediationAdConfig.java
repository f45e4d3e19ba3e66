/*
 * Stores the ten values every mediation config shares by handing them straight to
 * BaseMediationAdConfig, and keeps one extra configuration object in a private final field.
 */
package ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class MediationAdConfig extends BaseMediationAdConfig {
    private final x1.g_2 adConfiguration;

    /**
     * Argument order differs from the superclass: adConfiguration sits between str2 and str3 here,
     * while the super call receives str3 right after str2.
     */
    public MediationAdConfig(@RecentlyNonNull Context context, @RecentlyNonNull String str, @RecentlyNonNull Bundle bundle, @RecentlyNonNull Bundle bundle2, boolean z, Location location, int i, int i2, @RecentlyNonNull String str2, x1.g_2 adConfiguration, @RecentlyNonNull String str3) {
        super(context,str,bundle,bundle2,z,location , i, i2, str2, str3);
        this.adConfiguration = adConfiguration;
    }
}
