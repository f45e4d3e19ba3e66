// Stands in for the Vungle SDK's ad view touch listener, under its shrunk name.
package com.vungle.ads.internal.ui.view;

import android.view.MotionEvent;

public interface h_2 {
    boolean onTouch(MotionEvent event);
}
