/*
 * Shifts colours toward a theme tint by an amount that grows with a glow value, but only for
 * colours whose opaque form equals the configured base colour. strengthFor turns the glow into a
 * strength capped at 1. tintColor blends by that strength, overlays the accent at alpha 5 and
 * keeps the input alpha, and applyTint is the gated entry point.
 */
package app.ui.style;

import android.content.Context;
import android.graphics.Color;

import graphics.ColorChannels;
import app.material.resources.ThemeUtils;
import app.resources.R_Ids;
import color.ColorUtils;

public class GlowTinter {
    private final boolean enabled;
    private final int accentColor;
    private final int tint;
    private final float density;
    private final int alphaMask;
    private static final int SHADOW_LAYERS = (int) Math.round(5.1d);

    public GlowTinter(Context context) {
        // Argument order matters here: tintColor becomes tint, accentColor stays accent, and
        // baseColor becomes alphaMask, with each defaulting to 0 when unresolved.
        this(
                ThemeUtils.getThemeBoolean(context, R_Ids.tintEnabled, false),
                ColorUtils.resolveColor(context, R_Ids.tintColor, 0),
                ColorUtils.resolveColor(context, R_Ids.accentColor, 0),
                ColorUtils.resolveColor(context, R_Ids.baseColor, 0),
                context.getResources().getDisplayMetrics().density
        );
    }

    public GlowTinter(boolean enabled, int tint, int accentColor, int alphaColor, float density) {
        this.enabled = enabled;
        this.tint = tint;
        this.accentColor = accentColor;
        this.alphaMask = alphaColor;
        this.density = density;
    }

    private boolean matchesAlpha(int color) {
        return ColorChannels.setAlpha(color, 255) == alphaMask;
    }

    public float strengthFor(float glow) {
        if (density <= 0f || glow <= 0f) return 0f;
        // Strength grows logarithmically with the glow in density-independent units, capped at 1
        float dp = glow / density;
        // Example: glow 3 at density 2 gives dp 1.5 and ln(2.5) ≈ 0.916, so the strength is (2 +
        // 4.12) / 100 ≈ 0.061.
        float result = (2f + (float) Math.log1p(dp) * 4.5f) / 100f;
        return Math.min(result, 1f);
    }

    public int tintColor(int color, float glow) {
        float strength = strengthFor(glow);
        int alpha = Color.alpha(color);
        int result = ColorUtils.blend(ColorChannels.setAlpha(color, 255), tint, strength);
        // Zero strength skips the accent overlay, and so does an accent of 0.
        if (strength > 0.0f && accentColor != 0) {
            result = ColorUtils.composite(result, ColorChannels.setAlpha(accentColor, SHADOW_LAYERS));
        }
        return ColorChannels.setAlpha(result, alpha);
    }

    public int applyTint(int color, float glow) {
        if (!enabled || !matchesAlpha(color)) return color;
        return tintColor(color, glow);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
