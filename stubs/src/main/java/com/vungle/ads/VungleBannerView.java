// Stands in for the Vungle SDK's banner view (i = its presenter, null until an ad is shown).
package com.vungle.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.vungle.ads.internal.presenter.u_2;

public class VungleBannerView extends RelativeLayout {
    public u_2 i;

    public VungleBannerView(Context context) {
        super(context);
    }
}
