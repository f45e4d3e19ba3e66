/*
 * Lays out an ad container that positions only its first child, centered inside its own bounds.
 * onMeasure sizes the view from that child when it exists and is not GONE, and otherwise from the
 * AdConfiguration that getAdSize returns, converted to pixels with the view's context. The getters
 * and setters for listener, size and unit ID each forward one call to the fz delegate created in
 * the constructor.
 */
package ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.internal.ads.fz;
import com.google.android.gms.internal.ads.sn0;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

import adtypes.AdListener;
import adtypes.AdConfiguration;

public final class AdView extends ViewGroup {
    @NotOnlyInitialized
    private fz delegate;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the child at index zero is laid out; any further children are never positioned
        // here.
        View child = getChildAt(0);
        if ((child != null) && (child.getVisibility() != GONE)) {
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // r - l is this view's own width, so a 400-pixel view with a 320-pixel child gives
            // childLeft 40 and equal margins; child.layout takes coordinates relative to this
            // view.
            int childLeft = (r - l - width) / 2;
            int childTop = (b - t - height) / 2;
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        int width = 0;
        int height = 0;
        if ((child != null) && (child.getVisibility() != GONE)) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        } else {
            // With no visible child, a null size or a NullPointerException while reading it leaves
            // width and height at zero, so only the suggested minimums below apply.
            AdConfiguration sizes = null;
            try {
                sizes = getAdSize();
            } catch (NullPointerException e) {
                sn0.e("Unable to retrieve ad size.", e);
            }
            Context context = getContext();
            if (sizes != null) {
                width = sizes.getWidthInPixels(context);
                height = sizes.getHeightInPixels(context);
            }
        }

        // resolveSize then fits the desired size to the parent's spec: under an AT_MOST spec of
        // 400 a desired 320 stays 320, while an EXACTLY spec always wins.
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Returns the {@link AdListener} for this ad.
     */
    public
    @RecentlyNonNull
    AdListener getAdListener() {
        return this.delegate.d();
    }

    /**
     * Returns the size of this ad.
     */
    public
    @RecentlyNullable
    AdConfiguration getAdSize() {
        return this.delegate.e();
    }

    /**
     * Returns the ID of the ad unit that this {@code AdView} hits.
     */
    public
    @RecentlyNonNull
    String getAdUnitId() {
        return this.delegate.m();
    }

    /**
     * Sets an {@link AdListener} for this ad.
     */
    public void setAdListener(@RecentlyNonNull AdListener adListener) {
        this.delegate.s(adListener);
    }

    /**
     * Sets the size of this ad.
     */
    public void setAdSize(@RecentlyNonNull AdConfiguration adSize) {
        this.delegate.t(adSize);
    }

    /**
     * Sets the ID of the ad unit which this {@code AdView} hits.
     */
    public void setAdUnitId(@RecentlyNonNull String adUnitId) {
        this.delegate.v(adUnitId);
    }

    protected AdView() {
        super(null);
        this.delegate = new fz();
    }
}
