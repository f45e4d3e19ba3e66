/*
 * Helpers that read styled attributes, preferring a value loaded by resource id through g.a_2 and
 * falling back to the array's own getter when that gives nothing. The same order is used for
 * colors, for TypedArray and for c0_2, and for drawables. The class also picks between two
 * attribute indices, builds a TextAppearance from a style reference, and tests the configured font
 * scale against two thresholds.
 */
package app.material.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.c0_2;

public abstract class TypedArrayUtils {
    @Nullable
    public static ColorStateList getColorStateList(
            @NonNull Context context, @NonNull TypedArray attributes, int index) {
        // The resource id is tried first, through g.a_2.a; when the attribute is unset, the id is
        // 0 or that call returns null, the array's own getColorStateList reads the value, for
        // example a raw color.
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value =
                        g.a_2.a(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    @Nullable
    public static ColorStateList getColorStateList(@NonNull Context context,
            @NonNull c0_2 attributes, int index) {
        // Same three steps as the overload above, through c0_2's s, n and c.
        if (attributes.s(index)) {
            int resourceId = attributes.n(index, 0);
            if (resourceId != 0) {
                ColorStateList value =
                        g.a_2.a(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.c(index);
    }

    public static int getDimensionPixelSize(@NonNull Context context,
            @NonNull TypedArray attributes,
            int index,
            int fallbackAttrIfLegacy) {
        TypedValue value = new TypedValue();
        // A value still typed as an attribute reference is resolved against the context theme;
        // fallbackAttrIfLegacy is the default pixel size in both branches.
        if (attributes.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {value.data});
            int result = a.getDimensionPixelSize(0, fallbackAttrIfLegacy);
            a.recycle();
            return result;
        }
        return attributes.getDimensionPixelSize(index, fallbackAttrIfLegacy);
    }

    @Nullable
    public static Drawable getDrawable(
            @NonNull Context context, @NonNull TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                // Same resource-id-first order as getColorStateList, using g.a_2.b.
                Drawable value = g.a_2.b(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getDrawable(index);
    }

    public static int getAttributeIndex(@NonNull TypedArray attributes,
            int primaryAttribute,
            int secondaryAttribute) {
        return attributes.hasValue(primaryAttribute) ? primaryAttribute : secondaryAttribute;
    }

    public static TextAppearance createTextAppearance(@NonNull Context ctx,
            @NonNull TypedArray attributes, int primaryAttribute) {
        // Returns null when the attribute is unset or holds no resource id, so callers must handle
        // a missing appearance.
        if (attributes.hasValue(primaryAttribute)) {
            int resourceId = attributes.getResourceId(primaryAttribute, 0);
            if (resourceId != 0) {
                return new TextAppearance(ctx, resourceId);
            }
        }
        return null;
    }

    public static boolean isFontScaleLargest(@NonNull Context context) {
        // With fontScale 1.5, isFontScaleLarge is true and this is false; at 2.0 or above, both
        // are true.
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }

    public static boolean isFontScaleLarge(@NonNull Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }
}
