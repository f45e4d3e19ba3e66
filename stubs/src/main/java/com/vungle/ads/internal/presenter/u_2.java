// Stands in for the Vungle SDK's banner presenter (a = hand it a touch), under its shrunk name.
package com.vungle.ads.internal.presenter;

import android.view.MotionEvent;

public class u_2 {
    public void a(MotionEvent event) {
    }
}
