/*
 * A check box that takes its tint either from a buttonTint attribute or, when
 * useMaterialThemeColors is set, from a color list built from theme colors. The constructor wraps
 * the context with the default style and reads both attributes. onAttachedToWindow applies the
 * theme colors only if no tint was set. The theme-based list is built once and cached in
 * materialTintList, so later theme changes do not reach it.
 */
package checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import resources.TintHelper;

import theme.StyleWrapper;

import res.CheckBoxAttrs;
import res.MotionDefaults;
import res.ThemeAttrs;

import ui.color.ColorUtils;

public class MaterialCheckBox extends AppCompatCheckBox {
   // enabled+checked, enabled+unchecked, disabled+checked, disabled+unchecked
   private static final int[][] STATE_LIST = new int[][]{{16842910, 16842912}, {16842910, -16842912}, {-16842910, 16842912}, {-16842910, -16842912}};
   private static final int DEFAULT_STYLE;
   private ColorStateList materialTintList;
   private boolean useMaterialThemeColors;

   public MaterialCheckBox(Context context, AttributeSet attrs) {
      this(context, attrs, ThemeAttrs.checkboxStyle);
   }

   public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
      super(StyleWrapper.wrap(context, attrs, defStyleAttr, DEFAULT_STYLE), attrs, defStyleAttr);
      // Attributes are read through the wrapped context so that the default style's values apply.
      context = this.getContext();
      TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs, CheckBoxAttrs.materialCheckBox, defStyleAttr, DEFAULT_STYLE);
      if(a.hasValue(CheckBoxAttrs.buttonTint)) {
         CompoundButtonCompat.setButtonTintList(this, TintHelper.getColorStateList(context, a, CheckBoxAttrs.buttonTint));
      }

      this.useMaterialThemeColors = a.getBoolean(CheckBoxAttrs.useMaterialThemeColors, false);
      // Recycled once both values are read; the array must not be used after this.
      a.recycle();
   }

   private ColorStateList getMaterialThemeColorsTintList() {
      if(this.materialTintList == null) {
         int uncheckedColor = ColorUtils.getViewAttr(this, ThemeAttrs.colorControlActivated);
         int checkedColor = ColorUtils.getViewAttr(this, ThemeAttrs.colorOnSurface);
         int primaryColor = ColorUtils.getViewAttr(this, ThemeAttrs.colorSurface);
         int[][] states = STATE_LIST;
         int[] colors = new int[states.length];
         // Each color is blended over colorSurface with the factor for its STATE_LIST entry: 1,
         // 0.54, 0.38 and 0.38 in order.
         colors[0] = ColorUtils.blendColor(primaryColor, uncheckedColor, 1.0F);
         colors[1] = ColorUtils.blendColor(primaryColor, checkedColor, 0.54F);
         colors[2] = ColorUtils.blendColor(primaryColor, checkedColor, 0.38F);
         colors[3] = ColorUtils.blendColor(primaryColor, checkedColor, 0.38F);
         this.materialTintList = new ColorStateList(states, colors);
      }

      return this.materialTintList;
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // An explicit tint list wins over the theme colors.
      if(this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
         this.setUseMaterialThemeColors(true);
      }

   }

   public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
      this.useMaterialThemeColors = useMaterialThemeColors;
      if(useMaterialThemeColors) {
         CompoundButtonCompat.setButtonTintList(this, this.getMaterialThemeColorsTintList());
      } else {
         // Turning the flag off clears any tint, including one taken from buttonTint.
         CompoundButtonCompat.setButtonTintList(this, (ColorStateList)null);
      }

   }

   static {
      DEFAULT_STYLE = MotionDefaults.defaultCheckBoxStyle;
   }
}
