/*
 * Forwards the same ten base values to BaseMediationAdConfig unchanged and keeps an r30 options
 * object in a private final field.
 */
package ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.internal.ads.r30;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class NativeMediationAdConfig extends BaseMediationAdConfig {

    private final r30 adOptions;

    /**
     * Here str3 precedes the extra argument, the reverse of MediationAdConfig's constructor, so
     * callers must follow each class's own order.
     */
    public NativeMediationAdConfig(Context context, String str, Bundle bundle, Bundle bundle2, boolean z, Location location, int i, int i2, String str2, String str3, r30 adOptions) {
        super(context, str, bundle, bundle2, z, location, i, i2, str2, str3);
        this.adOptions = adOptions;
    }


}
