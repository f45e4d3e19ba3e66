/*
 * Wraps a view's Context in a ContextThemeWrapper for the overlay style named by the
 * R_Ids.themeOverlay attribute, read from the XML attributes, the default style attribute and the
 * default style. When it does wrap, it then applies the caller's extra style attributes, and last
 * the XML android:theme or the second theme attribute, each with force so later styles win. If
 * there is no overlay, or the context is already a ContextThemeWrapper with that same theme, it
 * returns the original context and applies no styles.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.resources.R_Ids;

public abstract class ThemeOverlayHelper {

    /**
     * The order matters: resolveThemeResId reads index 0 as android:theme and index 1 as the
     * fallback.
     */
    private static final int[] themeAttrs = {
            android.R.attr.theme, style.Attr.theme};
    /**
     * A single entry, so resolveStyleResId takes index 0 of the result.
     */
    private static final int[] styleAttrs = {R_Ids.themeOverlay};

    // Returns the android:theme resource id, or else the second theme attribute's.
    private static int resolveThemeResId(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        int theme = a.getResourceId(/* index= */ 0, /* defValue= */ 0);
        int appTheme = a.getResourceId(/* index= */ 1, /* defValue= */ 0);
        a.recycle();

        if (theme != 0) {
            return theme;
        }
        return appTheme;
    }

    private static int[] resolveResIds(
            Context context,
            AttributeSet attrs,
            int[] styleableAttrs,
            int defStyleAttr,
            int defStyleRes) {
        // An empty attribute array skips obtainStyledAttributes and returns an empty array.
        // wrapContext relies on this when it passes new int[0], so no extra styles are applied.
        int[] ids = new int[styleableAttrs.length];
        if (styleableAttrs.length > 0) {
            TypedArray a =
                    context.obtainStyledAttributes(attrs, styleableAttrs, defStyleAttr, defStyleRes);
            for (int i = 0; i < styleableAttrs.length; i++) {
                // 0 means the attribute is absent or is not a resource reference; callers skip
                // those entries.
                ids[i] = a.getResourceId(i, 0);
            }
            // The ids are copied out first because a TypedArray must not be read after it is
            // recycled.
            a.recycle();
        }
        return ids;
    }

    private static int resolveStyleResId(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return resolveResIds(context, attrs, styleAttrs, defStyleAttr, defStyleRes)[0];
    }

    public static Context wrapContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleResId) {
        return wrapContextWithAttrs(context, attrs, defStyleAttr, defStyleResId, new int[0]);
    }


    public static Context wrapContextWithAttrs(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes,
            int[] overrideAttributeResIds) {

        int themeResId = resolveStyleResId(context, attrs, defStyleAttr, defStyleRes);

        // Skips adding a second wrapper with the same overlay when the context was already wrapped
        // for it.
        boolean wrapped = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == themeResId;

        Context wrappedContext;
        if (themeResId != 0 && !wrapped) {
            wrappedContext = new ContextThemeWrapper(context, themeResId);
        } else {
            return context;
        }

        // Attributes are read from the original context, styles applied to the wrapper.
        int[] ids = resolveResIds(context, attrs, overrideAttributeResIds, defStyleAttr, defStyleRes);
        for (int id : ids) {
            if (id != 0) {
                // force true lets these styles override values the overlay already set.
                wrappedContext.getTheme().applyStyle(id, /* force= */ true);
            }
        }

        // Applied last, so the theme from the XML attributes overrides both the overlay and the
        // extra styles.
        int resId = resolveThemeResId(context, attrs);
        if (resId != 0) {
            wrappedContext.getTheme().applyStyle(resId, /* force= */ true);
        }
        return wrappedContext;
    }

}
