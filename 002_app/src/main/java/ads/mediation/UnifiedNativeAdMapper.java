/*
 * Abstract holder for a native ad's assets: a mediation adapter fills them through final setters
 * and the host reads them back through final getters. Text assets, icon, images, price, rating and
 * store are plain fields with no validation; the extras Bundle is created eagerly, while every
 * other object field stays null until set. Subclasses must implement trackViews and may override
 * the no-op hooks trackView, untrackView and recordImpression, as well as getMediaView,
 * getMediaContentAspectRatio, getDuration, getCurrentTime and hasVideoContent.
 */
package ads.mediation;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.RecentlyNonNull;

import java.util.List;
import java.util.Map;

public abstract class UnifiedNativeAdMapper {

    /**
     * Created with the object, so getExtras always has a Bundle to return; callers add entries to
     * it directly, since it has no setter.
     */
    private Bundle extras = new Bundle();
    private String advertiser;
    private String body;
    private String callToAction;
    private z1.d_2 icon;
    private String headline;
    private List<z1.d_2> images;
    private Object trackingObject;
    private String price;
    /**
     * Boxed so it stays null until setStarRating is called.
     */
    private Double starRating;
    private String store;
    /**
     * Stays 0 unless a subclass overrides getMediaContentAspectRatio, because the field is private
     * and has no setter.
     */
    private float mediaContentAspectRatio;
    /**
     * These two flags default to false; their setters only record the value, and the host reads it
     * back through the is-methods.
     */
    private boolean overrideImpressionRecording;
    private boolean overrideClickHandling;
    private View mediaView;
    private View adChoicesView;
    private x1.v_2 videoController;
    private boolean hasVideoContent;

    @RecentlyNonNull
    public final View getAdChoicesView() {
        return this.adChoicesView;
    }

    @RecentlyNonNull
    public final x1.v_2 getVideoController() {
        return this.videoController;
    }

    @RecentlyNonNull
    public final Object getTrackingObject() {
        return this.trackingObject;
    }

    public final void setTrackingObject(@RecentlyNonNull Object obj) {
        this.trackingObject = obj;
    }

    public final void setVideoController(@RecentlyNonNull x1.v_2 videoController) {
        this.videoController = videoController;
    }

    public final void setOverrideClickHandling(boolean z) {
        this.overrideClickHandling = z;
    }

    /**
     * The backing field is private with no setter, so a subclass that supplies a media view
     * overrides this getter.
     */
    @RecentlyNonNull
    public View getMediaView() {
        return this.mediaView;
    }

    @RecentlyNonNull
    public  final String getAdvertiser() {
        return this.advertiser;
    }

    @RecentlyNonNull
    public final String getBody() {
        return this.body;
    }

    @RecentlyNonNull
    public final String getCallToAction() {
        return this.callToAction;
    }

    /**
     * Base versions report 0; subclasses with playable content override both.
     */
    public float getDuration() {
        return 0.0f;
    }

    public float getCurrentTime() {
        return 0.0f;
    }

    /**
     * Returns the live Bundle rather than a copy, so writes through it change this mapper's
     * extras.
     */
    @RecentlyNonNull
    public final Bundle getExtras() {
        return this.extras;
    }

    @RecentlyNonNull
    public final String getHeadline() {
        return this.headline;
    }

    @RecentlyNonNull
    public final z1.d_2 getIcon() {
        return this.icon;
    }

    /**
     * Returns the very list given to setImages, so later changes to that list show through here.
     */
    @RecentlyNonNull
    public final List<z1.d_2> getImages() {
        return this.images;
    }

    public float getMediaContentAspectRatio() {
        return this.mediaContentAspectRatio;
    }

    public final boolean isOverrideImpressionRecording() {
        return this.overrideImpressionRecording;
    }

    public final boolean isOverrideClickHandling() {
        return this.overrideClickHandling;
    }

    @RecentlyNonNull
    public final String getPrice() {
        return this.price;
    }

    @RecentlyNonNull
    public final Double getStarRating() {
        return this.starRating;
    }

    @RecentlyNonNull
    public final String getStore() {
        return this.store;
    }

    /**
     * Empty hooks: subclasses override these to react when the host tracks or untracks a view.
     */
    public void trackView(@RecentlyNonNull View view) {
    }

    public void untrackView(@RecentlyNonNull View view) {
    }

    public boolean hasVideoContent() {
        return this.hasVideoContent;
    }

    /**
     * The only abstract member, so every concrete mapper must implement it; it receives a view and
     * two String-to-View maps.
     */
    public abstract void trackViews(@RecentlyNonNull View view, @RecentlyNonNull Map<String, View> map, @RecentlyNonNull Map<String, View> map2);

    /**
     * Empty unless overridden; pair with setOverrideImpressionRecording when a subclass records
     * impressions itself.
     */
    public void recordImpression() {
    }

    public final void setAdvertiser(@RecentlyNonNull String advertiser) {
        this.advertiser = advertiser;
    }

    public final void setBody(@RecentlyNonNull String body) {
        this.body = body;
    }

    public final void setCallToAction(@RecentlyNonNull String callToAction) {
        this.callToAction = callToAction;
    }

    public final void setHeadline(@RecentlyNonNull String headline) {
        this.headline = headline;
    }

    public final void setIcon(@RecentlyNonNull z1.d_2 nativeAdImage) {
        this.icon = nativeAdImage;
    }

    /**
     * Keeps the list reference itself, without copying it.
     */
    public final void setImages(@RecentlyNonNull List<z1.d_2> list) {
        this.images = list;
    }

    public final void setOverrideImpressionRecording(boolean z) {
        this.overrideImpressionRecording = z;
    }

    public final void setPrice(@RecentlyNonNull String str) {
        this.price = str;
    }

    public final void setStarRating(@RecentlyNonNull Double d) {
        this.starRating = d;
    }

    public final void setStore(@RecentlyNonNull String str) {
        this.store = str;
    }
}
