/*
 * Generic listener whose single callback reports a failed load with an error object; parameters
 * are non-null by default.
 */
package ads.mediation;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface MediationLoadListener<MediationAdT, MediationAdCallbackT> {
    void onFailure(@RecentlyNonNull x1.a_2 adError);
}
