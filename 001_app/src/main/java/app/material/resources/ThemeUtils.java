/*
 * Static helpers that resolve a theme attribute into a TypedValue and turn it into a boolean,
 * dimension or int, returning the given default whenever the attribute is unset or holds another
 * value type. All lookups go through resolveThemeValue, which follows references. The require
 * variants throw instead of returning null, with a message naming the caller and the attribute.
 */
package app.material.resources;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ThemeUtils {

  @Nullable
  public static TypedValue resolveThemeValue(@NonNull Context ctx, int attr) {
    return resolveThemeValue(ctx.getTheme(), attr);
  }

  @Nullable
  public static TypedValue resolveThemeValue(@NonNull Resources.Theme theme, int attr) {
    // A new TypedValue for each call; resolveRefs true follows references to the final data, and
    // null means the theme does not define the attribute.
    TypedValue value = new TypedValue();
    if (theme.resolveAttribute(attr, value, true)) {
      return value;
    }

    return null;
  }

  public static boolean getThemeBoolean(
      @NonNull Context ctx, int attr, boolean defaultValue) {
    return getThemeBoolean(ctx.getTheme(), attr, defaultValue);
  }

  public static boolean getThemeBoolean(
      @NonNull Resources.Theme theme, int attr, boolean defaultValue) {
    TypedValue tv = resolveThemeValue(theme, attr);

    // Only a real boolean type counts; an int-typed 1 still yields defaultValue.
    boolean isBoolean = tv != null && tv.type == TypedValue.TYPE_INT_BOOLEAN;
    return isBoolean ? (tv.data != 0) : defaultValue;
  }

  public static float getThemeDimension(
      @NonNull Resources.Theme theme, int attr, float defaultValue) {
    TypedValue tv = resolveThemeValue(theme, attr);

    // Converted with the theme's display metrics; any other type yields defaultValue.
    boolean isDimension = tv != null && tv.type == TypedValue.TYPE_DIMENSION;
    return isDimension ? tv.getDimension(theme.getResources().getDisplayMetrics()) : defaultValue;
  }

  public static int getThemeDimensionPixelSize(
      @NonNull Context ctx, int attr, int fallbackAttr) {
    // NaN marks an absent or non-dimension value. Otherwise the cast truncates, so 14.7 px becomes
    // 14. fallbackAttr is read as a dimension resource id, not as a theme attribute.
    float value = getThemeDimension(ctx.getTheme(), attr, Float.NaN);
    return Float.isNaN(value)
        ? (int) ctx.getResources().getDimension(fallbackAttr)
        : (int) value;
  }

  public static int getThemeInt(@NonNull Context ctx, int attr, int defaultValue) {
    return getThemeInt(ctx.getTheme(), attr, defaultValue);
  }

  public static int getThemeInt(
      @NonNull Resources.Theme theme, int attr, int defaultValue) {
    TypedValue tv = resolveThemeValue(theme, attr);

    // Only decimal ints match; a value of type TYPE_INT_HEX yields defaultValue.
    return (tv != null && tv.type == TypedValue.TYPE_INT_DEC) ? tv.data : defaultValue;
  }

  public static int getDefaultTextSize(@NonNull Context ctx) {
    return getThemeDimensionPixelSize(
        ctx,
        Y1.a_2.v,
        Y1.c_2.Y);
  }

  @NonNull
  public static TypedValue requireThemeValue(
      @NonNull Context context, int attr, @NonNull String material) {
    TypedValue value = resolveThemeValue(context, attr);
    if (value == null) {
      // Fails at lookup with the caller and the attribute's resource name in the message, rather
      // than handing callers a null.
      throw new IllegalArgumentException(
          String.format(
              "%1$s requires a value for the %2$s attribute to be set in your app theme. You "
                  + "can either set the attribute in your theme or update your theme to "
                  + "inherit from Theme.MaterialComponents (or a descendant).",
              material, context.getResources().getResourceName(attr)));
    }
    return value;
  }

    public static int getThemeAttributeData(Context ctx, int attr, String className) {
        TypedValue value = requireThemeValue(ctx, attr, className);
        return value.data;
    }

    public static int getViewThemeAttributeData(View view, int attr) {
        TypedValue value = requireViewThemeValue(view, attr);
        return value.data;
    }

    @NonNull
    public static TypedValue requireViewThemeValue(@NonNull View view, int attr) {
        // The view's class name stands for the component in the error message.
        return requireThemeValue(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
