/*
 * Deprecated contract, extending MediationAdBase, through which a mediated ad reports load state,
 * rewarded status, media content, response info and an asset map.
 */
package ads.mediation;

import androidx.annotation.RecentlyNonNull;

import java.util.Map;

@Deprecated
public interface MediationAdInfo extends MediationAdBase {

    boolean isLoaded();

    k2.d_2 getMediaContent();

    @Deprecated
    @RecentlyNonNull
    z1.e_2 getAdResponseInfo();

    boolean isRewarded();

    @RecentlyNonNull
    Map<String,Boolean> getAssetMap();

}
