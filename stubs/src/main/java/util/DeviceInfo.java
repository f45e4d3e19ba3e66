// Stands in for the Open Measurement SDK's screen size holder, under its shrunk name.
package util;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class DeviceInfo {
    public static Point getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
