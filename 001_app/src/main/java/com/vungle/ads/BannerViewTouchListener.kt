/*
 * Forwards each touch event to the banner view's i, if set, and reports it as unconsumed.
 */
package com.vungle.ads

import android.view.MotionEvent
import com.vungle.ads.internal.presenter.u_2
import com.vungle.ads.internal.ui.view.h_2

class BannerViewTouchListener(private val bannerView: VungleBannerView) : h_2 {

    override fun onTouch(event: MotionEvent): Boolean {
        // When i is null the event is ignored here.
        bannerView.i?.a(event)
        return false // always pass through
    }
}
