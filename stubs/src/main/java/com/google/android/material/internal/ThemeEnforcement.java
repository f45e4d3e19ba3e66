// Stands in for com.google.android.material.internal.ThemeEnforcement (material is an AAR): no
// theme check is made here; the attributes are read as the platform reads them.
package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class ThemeEnforcement {
    public static TypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs,
            int defStyleAttr, int defStyleRes, int... textAppearanceResIndices) {
        // textAppearanceResIndices is ignored; Material uses them to check text appearances.
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }
}
