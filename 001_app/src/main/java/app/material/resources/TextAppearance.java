/*
 * Reads a text appearance style into fields (colors, size, shadow, caps, spacing, family) and
 * applies them to a TextPaint, resolving the typeface lazily. The typeface, fontLoaded and
 * fontLookupAttempted fields are shared by every load path: ensureTypeface builds a generic
 * fallback, tryLoadFontResource tries the synchronous sources, and fetchFont falls back to an
 * asynchronous load through z.h_2.i that reports back through Actions. updateDrawState goes
 * through updateMeasureState2, which either applies an already loaded font directly or paints with
 * the fallback first and reapplies once fetchFont delivers. After fontLoaded is set, by success or
 * failure, these paths stop trying to load.
 */
package app.material.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import org.xmlpull.v1.XmlPullParser;

public class TextAppearance {
    private static final String TAG = "TextAppearance";
    /**
     * 0 when the style gives no font resource; tryLoadFontResource and fetchFont treat 0 as
     * nothing to load.
     */
    private final int fontResId;
    public final int textStyle;
    public final int fontFamilyType;
    public final String fontFamily;
    public final ColorStateList textColorHint;
    public final ColorStateList textColorLink;
    private ColorStateList textColor;
    public final float shadowRadius;
    public final float shadowDx;
    public final float shadowDy;
    public final ColorStateList shadowColor;
    private float textSize;
    public final boolean allCaps;
    public final float letterSpacing;
    public final boolean hasLetterSpacing;

    /**
     * Passed to setFontVariationSettings in applyTextPaint; below Android O the constructor never
     * reads it, so it stays null unless set.
     */
    public String fontFeatureSettings;

    /**
     * Cached result shared by all load paths; null until ensureTypeface or a font load fills it.
     */
    private Typeface typeface;
    /**
     * Set once a load has ended, whether it succeeded or failed; later calls then reuse typeface
     * instead of loading again.
     */
    private boolean fontLoaded = false;
    /**
     * Limits loadFamilyTypeface to a single parse of the font XML.
     */
    private boolean fontLookupAttempted = false;

    public TextAppearance(@NonNull Context context, @StyleRes int id) {
        // The first pass reads size, colors, style bits, family, caps and shadow; it is recycled
        // before the second pass opens a new array.
        TypedArray a = context.obtainStyledAttributes(id, f.j_2.n2);
        setTextSize(a.getDimension(f.j_2.o2, 0));
        setTextColor(
                TypedArrayUtils.getColorStateList(context, a, f.j_2.r2));
        this.textColorHint =
                TypedArrayUtils.getColorStateList(context, a, f.j_2.s2);
        this.textColorLink =
                TypedArrayUtils.getColorStateList(context, a, f.j_2.t2);
        this.textStyle = a.getInt(f.j_2.q2, Typeface.NORMAL);
        // When unset this defaults to 1, which ensureTypeface maps to sans serif.
        this.fontFamilyType = a.getInt(f.j_2.p2, 1);
        // Uses the first index when the style sets it, otherwise the second.
        int fontFamilyId =
                TypedArrayUtils.getAttributeIndex(
                        a, f.j_2.A2,
                        f.j_2.y2);
        // The same index is read both as a resource id and as a string; a plain string value gives
        // fontResId 0 and leaves only fontFamily.
        this.fontResId = a.getResourceId(fontFamilyId, 0);
        this.fontFamily = a.getString(fontFamilyId);
        this.allCaps = a.getBoolean(f.j_2.C2, false);
        this.shadowColor =
                TypedArrayUtils.getColorStateList(context, a, f.j_2.u2);
        this.shadowDx = a.getFloat(f.j_2.v2, 0f);
        this.shadowDy = a.getFloat(f.j_2.w2, 0f);
        this.shadowRadius = a.getFloat(f.j_2.x2, 0f);
        a.recycle();

        // Load the letter spacing and font variation settings
        a = context.obtainStyledAttributes(id, Y1.j_2.s3);

        int spacingId = Y1.j_2.t3;
        // Kept so applyTextPaint overrides the paint's letter spacing only when the style sets
        // one; the 0 read for an absent value is never applied.
        hasLetterSpacing = a.hasValue(spacingId);

        this.letterSpacing = a.getFloat(spacingId, 0f);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int fontVariationId =
                    TypedArrayUtils.getAttributeIndex(
                            a,
                            Y1.j_2.w3,
                            Y1.j_2.u3);
            fontFeatureSettings = a.getString(fontVariationId);
        }
        a.recycle();
    }

    /**
     * Guarantees a typeface: first the family name, then a generic family picked by fontFamilyType
     * (1 sans serif, 2 serif, 3 monospace, anything else default), restyled with textStyle. It
     * does nothing when typeface is already set, so a loaded font is never replaced.
     */
    private void ensureTypeface() {
        if (typeface == null) {
            if (this.fontFamily != null) {
                this.typeface = Typeface.create(this.fontFamily, textStyle);
            }
            if (typeface == null) {
                switch (fontFamilyType) {
                    case 1:
                        typeface = Typeface.SANS_SERIF;
                        break;
                    case 2:
                        typeface = Typeface.SERIF;
                        break;
                    case 3:
                        typeface = Typeface.MONOSPACE;
                        break;
                    default:
                        typeface = Typeface.DEFAULT;
                }
                typeface = Typeface.create(typeface, textStyle);
            }
        }
    }

    /**
     * Falls back to the family name declared inside the font XML; this runs only on the first
     * call, and later calls return null at once.
     */
    private @Nullable Typeface loadFamilyTypeface(@NonNull Context context) {
        if (fontLookupAttempted) {
            return null;
        }
        fontLookupAttempted = true;
        String familyName = getFontFamilyFromResource(context, fontResId);
        if (familyName == null) {
            return null;
        }

        Typeface family = Typeface.create(familyName, Typeface.NORMAL);
        if (family == Typeface.DEFAULT) {
            return null;
        }

        return Typeface.create(family, textStyle);
    }

    /**
     * Tries the synchronous sources in order: the restricted branch, the loaded flag, a cached
     * font from z.h_2.c, then the family name in the font XML. Returns true when no asynchronous
     * load is needed, and false when the caller has to fall back or fetch.
     */
    private boolean tryLoadFontResource(@NonNull Context ctx) {
        if (FontCompat.isRestricted()) {
            // getFontForContext marks the font loaded and ends with a non-null typeface, so this
            // branch always reports success.
            getFontForContext(ctx);
            return true;
        }

        if (fontLoaded) {
            // We have already loaded the font resource
            return true;
        }

        if (fontResId == 0) {
            // There is no font resource to load
            return false;
        }

        Typeface cached = z.h_2.c(ctx, fontResId);
        if (cached != null) {
            // We can load the font immediately
            typeface = cached;
            fontLoaded = true;
            return true;
        }

        Typeface family = loadFamilyTypeface(ctx);
        if (family != null) {
            typeface = family;
            fontLoaded = true;
            return true;
        }
        return false;
    }

    private static @Nullable String getFontFamilyFromResource(
            @NonNull Context context, int id) {
        Resources resources = context.getResources();
        // Only ids whose resource type is font are parsed; 0 or any other type gives null.
        if (id == 0 || !resources.getResourceTypeName(id).equals("font")) {
            return null;
        }

        try {
            XmlPullParser parser = resources.getXml(id);
            // Walks the parser events until the first font-family start tag and reads one
            // attribute from it; reaching END_DOCUMENT without one gives null.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG
                        && parser.getName().equals("font-family")) {
                    TypedArray a =
                            resources.obtainAttributes(
                                    Xml.asAttributeSet(parser), x.d_2.h);
                    String familyName = a.getString(x.d_2.p);
                    a.recycle();
                    return familyName;
                }
                parser.next();
            }
        } catch (Throwable throwable) {
        }
        // Also the result of any error thrown while parsing, since the catch above swallows it.
        return null;
    }

    @NonNull
    public Typeface getTypeface() {
        // Never loads from resources; returns the cached typeface or builds the ensureTypeface
        // fallback.
        ensureTypeface();
        return typeface;
    }

    /**
     * Blocking load: a restricted context skips the resource load, a null or failed load leaves
     * ensureTypeface to supply a fallback, and the font is marked loaded in every case.
     */
    @Nullable
    public Typeface getFontForContext(final @NonNull Context context) {
        if (fontLoaded) {
            // We have already loaded the font resource
            return typeface;
        }
        if (!context.isRestricted()) {
            try {
                // typeface briefly holds the unstyled result; if it is null, the ensureTypeface
                // call below sees null and builds the fallback.
                Typeface blocking = typeface = z.h_2.g(context, fontResId);
                if (blocking != null) {
                    typeface = Typeface.create(blocking, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {

                // Expected if it is not a font resource.
            } catch (Exception e) {
                Log.d(TAG, "Error loading font " + fontFamily, e);
            }
        }

        ensureTypeface();
        // Marked even after a failure, so later calls return this typeface with no second attempt.
        fontLoaded = true;

        return typeface;
    }

    public void updateMeasureState(@NonNull final Context context,
            @NonNull final TextPaint paint,
            @NonNull final Actions policy) {
        // Paints with the current or fallback typeface at once so the paint is usable before an
        // asynchronous font arrives; the wrapper below reapplies it when fetchFont delivers.
        applyTextPaint(context, paint, getTypeface());
        fetchFont(
                context,
                new Actions() {
                    @Override
                    public void onFontRetrieved(@NonNull Typeface
                            typeface, boolean fontResolvedSynchronously) {
                        applyTextPaint(context, paint, typeface);
                        policy.onFontRetrieved(typeface, fontResolvedSynchronously);
                    }

                    @Override
                    public void onFontRetrievalFailed(int reason) {
                        policy.onFontRetrievalFailed(reason);
                    }
                });
    }

    public void fetchFont(
            @NonNull Context ctx, @NonNull final Actions callback) {
        // With no synchronous font, a fallback is prepared so the callbacks and later paints see a
        // non-null typeface.
        if (!tryLoadFontResource(ctx)) {
            ensureTypeface();
        }

        // No resource id means nothing to fetch, so the fallback is final.
        if (fontResId == 0) {
            fontLoaded = true;
        }

        if (fontLoaded) {
            // true tells the caller the font was resolved during this call.
            callback.onFontRetrieved(typeface, true);
            return;
        }

        try {
            // Both callback methods mark the font loaded, so a failed asynchronous load is not
            // retried.
            z.h_2.i(
                    ctx,
                    fontResId,
                    new z.h_2.e_2() {
                        @Override
                        public void g(@NonNull Typeface typeface) {
                            TextAppearance.this.typeface =
                                    Typeface.create(typeface, textStyle);
                            fontLoaded = true;
                            callback.onFontRetrieved(TextAppearance.this.typeface, false);
                        }

                        @Override
                        public void f(int reason) {
                            fontLoaded = true;
                            callback.onFontRetrievalFailed(reason);
                        }
                    },
                    null);
        } catch (Resources.NotFoundException e) {
            fontLoaded = true;
            // A missing resource reports reason 1 and any other error reports -3, each after
            // marking the font loaded.
            callback.onFontRetrievalFailed(1);
        } catch (Exception e) {
            Log.d(TAG, "Error loading font " + fontFamily, e);
            fontLoaded = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    public String getFontFeatureSettings() {
        return this.fontFeatureSettings;
    }

    public void setFontFeatureSettings(String fontFeatureSettings) {
        this.fontFeatureSettings = fontFeatureSettings;
    }

    public ColorStateList getTextColor() {
        return this.textColor;
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Applies typeface and size through updateMeasureState2, then color and shadow for the paint's
     * drawableState. With no textColor the text is black, and with no shadowColor the shadow color
     * is transparent, so setShadowLayer is always called but draws nothing for a style without a
     * shadow.
     */
    public void updateDrawState(@NonNull Context context,
            @NonNull TextPaint drawState,
            @NonNull Actions actions) {
        updateMeasureState2(context, drawState, actions);

        int color =
                this.textColor != null
                        ? this.textColor.getColorForState(drawState.drawableState,
                        this.textColor.getDefaultColor())
                        : Color.BLACK;

        drawState.setColor(color);
        float shadowRadius = this.shadowRadius;
        float shadowDx = this.shadowDx;
        float shadowDy = this.shadowDy;
        ColorStateList shadowColor = this.shadowColor;
        drawState.setShadowLayer(
                shadowRadius,
                shadowDx,
                shadowDy,
                shadowColor != null
                        ? shadowColor.getColorForState(drawState.drawableState,
                        shadowColor.getDefaultColor())
                        : Color.TRANSPARENT);
    }

    /**
     * When a font is already available synchronously, it is applied directly and the method
     * returns without invoking callback; otherwise it falls through to updateMeasureState, which
     * paints a fallback and waits on fetchFont.
     */
    public void updateMeasureState2(@NonNull final Context context,
            @NonNull final TextPaint paint,
            @NonNull final Actions callback) {
        if (tryLoadFontResource(context)) {
            if (fontLoaded && typeface != null) {
                // The correct typeface for the resources has already been loaded.
                applyTextPaint(context, paint, typeface);
                return;
            }
        }
        updateMeasureState(context, paint, callback);
    }

    public void applyTextPaint(
            @NonNull Context context, @NonNull TextPaint textPaint, @NonNull Typeface typeface) {

        // A non-null result from TypefaceUtils.resolve replaces the argument.
        Typeface compatTypeface = TypefaceUtils.resolve(context, typeface);
        if (compatTypeface != null) {
            typeface = compatTypeface;
        }

        textPaint.setTypeface(typeface);
        // Fakes only the requested style bits the typeface lacks: textStyle BOLD_ITALIC (3) on a
        // BOLD (1) typeface gives 3 & ~1 = 2, so only italic is synthesized, as a -0.25 skew.
        int fakeStyle = textStyle & ~ typeface.getStyle();
        textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);
        textPaint.setTextSize(this.textSize);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Clearing first stops the next call from being skipped as unchanged, so the settings
            // are applied to the typeface just set.
            textPaint.setFontVariationSettings(null);
            textPaint.setFontVariationSettings(this.fontFeatureSettings);
        }
        if (hasLetterSpacing) {
            textPaint.setLetterSpacing(letterSpacing);
        }
    }
}
