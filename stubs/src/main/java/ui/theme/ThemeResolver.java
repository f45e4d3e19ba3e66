// Stands in for Material Components' MaterialAttributes, under its shrunk name.
package ui.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

public final class ThemeResolver {
    /** The theme's value for attr, or null when the theme does not set it. */
    public static TypedValue resolveAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /** The theme's value for attr; a theme without it is an error naming the asking component. */
    public static int resolveStringAttr(Context context, int attr, String component) {
        TypedValue value = resolveAttr(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(component + " requires a value for the "
                    + context.getResources().getResourceName(attr) + " attribute to be set in your app theme.");
        }
        return value.data;
    }

    public static int resolveViewAttr(View view, int attr) {
        return resolveStringAttr(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
