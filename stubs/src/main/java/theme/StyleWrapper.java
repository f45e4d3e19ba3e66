// Stands in for Material Components' MaterialThemeOverlay.wrap, under its shrunk name: without
// a materialThemeOverlay attribute the context is returned as it is.
package theme;

import android.content.Context;
import android.util.AttributeSet;

public final class StyleWrapper {
    public static Context wrap(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        // The context comes back unchanged even when a materialThemeOverlay is set, where Material
        // Components would wrap it in a themed context.
        return context;
    }
}
