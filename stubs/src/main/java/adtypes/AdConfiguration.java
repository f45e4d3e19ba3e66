// Stands in for Google Mobile Ads' AdSize as the 002 AdView sees it (size in dp), under its shrunk name.
package adtypes;

import android.content.Context;

public final class AdConfiguration {
    private final int widthDp;
    private final int heightDp;

    public AdConfiguration(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getWidthInPixels(Context context) {
        // No special case here for AdSize's full-width or auto-height values.
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
