// Stands in for the Open Measurement SDK's view helpers, under its shrunk name.
package util;

import android.view.View;

public final class ViewUtils {
    public static boolean isVisible(View view) {
        return view.isAttachedToWindow() && view.isShown();
    }

    public static float getZ(View view) {
        return view.getZ();
    }
}
