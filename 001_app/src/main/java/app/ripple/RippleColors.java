/*
 * Static helpers for ripple colours and view state sets. sanitizeColor replaces null with a
 * transparent ColorStateList. On API 27 and below it also warns when the default colour is
 * transparent but the enabled-pressed colour is not. hasEnabledActiveState inspects a drawable
 * state set.
 */
package app.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public abstract class RippleColors {

    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};

    private static final int[] STATE_FOCUSED = {android.R.attr.state_focused};

    private static final int[] STATE_SELECTED_PRESSED = {android.R.attr.state_selected, android.R.attr.state_pressed};

    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};

    private static final int[] STATE_ENABLED_PRESSED = {android.R.attr.state_enabled, android.R.attr.state_pressed};

    static final String TAG;

    static {
        TAG = RippleColors.class.getSimpleName();
    }

    public static ColorStateList sanitizeColor(ColorStateList color) {
        if (color != null) {
            // The check runs only on API 27 and below; there, as the message says, the default
            // colour is used to finish ripple animations.
            if (Build.VERSION.SDK_INT <= 27) {
                if (Color.alpha(color.getDefaultColor()) == 0) {
                    if (Color.alpha(color.getColorForState(STATE_ENABLED_PRESSED, 0)) != 0) {
                        Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
                    }
                }
            }
        }
        return color == null ? ColorStateList.valueOf(0) : color;
    }

    /**
     * True only when the set contains state_enabled and at least one of focused, pressed or
     * hovered, in any order; an empty set gives false.
     */
    public static boolean hasEnabledActiveState(int[] stateSet) {
        int active = 0;
        boolean enabled = false;

        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed || state == android.R.attr.state_hovered) {
                active = 1;
            }
        }

        return enabled && active != 0;
    }

}
