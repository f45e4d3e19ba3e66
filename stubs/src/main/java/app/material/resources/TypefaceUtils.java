// Stands in for Material Components' TypefaceUtils.maybeCopyWithFontWeightAdjustment, under its
// shrunk name: without a font weight adjustment there is nothing to copy, so null.
package app.material.resources;

import android.content.Context;
import android.graphics.Typeface;

final class TypefaceUtils {
    static Typeface resolve(Context context, Typeface typeface) {
        // Always null here; Material's method returns a weight-adjusted copy when the
        // configuration sets a font weight adjustment.
        return null;
    }
}
