/*
 * Holds a request object and an extras Bundle, both assigned once in the constructor and kept in
 * private final fields.
 */
package ads.mediation;

import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

public class MediationAdRequest  {
    private final x1.b_2 adRequest;
    private final Bundle extras;

    public MediationAdRequest(@RecentlyNonNull x1.b_2 adRequest, @RecentlyNonNull Bundle bundle) {
        this.adRequest = adRequest;
        this.extras = bundle;
    }
}
