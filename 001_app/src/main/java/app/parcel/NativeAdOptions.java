/*
 * An immutable set of native ad options assembled through the nested Builder. Each setter stores a
 * value and returns the builder for chaining. build() passes the builder to the private
 * constructor, which copies every value through the builder's package-private getters. Nothing is
 * validated, so any int is accepted for the aspect ratio, the image scale and the placement.
 */
package app.parcel;

import b1.x_2;

public final class NativeAdOptions {

    private final boolean customControlsEnabled;
    private final int mediaAspectRatio;
    private final int imageScale;
    private final boolean startMuted;
    /**
     * This holds the same x_2 reference the builder held, and it is null when setVideoOptions was
     * never called.
     */
    private final x_2 videoOptions;
    private final boolean requestMultipleImages;
    private final int adChoicesPlacement;

    /**
     * Copying happens once, at build time, so later changes to the builder do not reach this
     * object.
     */
    private NativeAdOptions(Builder builder) {
        this.customControlsEnabled = builder.getCustomControlsEnabled();
        this.mediaAspectRatio = builder.getMediaAspectRatio();
        this.imageScale = builder.getImageScale();
        this.startMuted = builder.getStartMuted();
        this.adChoicesPlacement = builder.getAdChoicesPlacement();
        this.videoOptions = builder.getVideoOptions();
        this.requestMultipleImages = builder.getRequestMultipleImages();
    }

    public int getAdChoicesPlacement() {
        return adChoicesPlacement;
    }

    public int getMediaAspectRatio() {
        return mediaAspectRatio;
    }

    public int getImageScale() {
        return imageScale;
    }

    public x_2 getVideoOptions() {
        return this.videoOptions;
    }

    public boolean getStartMuted() {
        return this.startMuted;
    }

    public boolean getCustomControlsEnabled() {
        return this.customControlsEnabled;
    }

    public final boolean getRequestMultipleImages() {
        return this.requestMultipleImages;
    }

    /**
     * The builder is mutable and reusable: each build() captures the values set so far, and later
     * setter calls do not affect options already built.
     */
    public static final class Builder {

        private boolean customControlsEnabled;
        private int mediaAspectRatio;
        private int imageScale;
        private boolean startMuted;
        private x_2 videoOptions;
        private int adChoicesPlacement;
        private boolean requestMultipleImages;

        /**
         * The defaults are an aspect ratio of -1, an image scale of 0, a placement of 1 and every
         * flag false; videoOptions is left null.
         */
        public Builder() {
            this.customControlsEnabled = false;
            this.mediaAspectRatio = -1;
            this.imageScale = 0;
            this.startMuted = false;
            this.adChoicesPlacement = 1;
            this.requestMultipleImages = false;
        }

        public Builder setAdChoicesPlacement(int position) {
            this.adChoicesPlacement = position;
            return this;
        }

        public Builder setMediaAspectRatio(int aspectRatio) {
            this.mediaAspectRatio = aspectRatio;
            return this;
        }

        public Builder setImageScale(int imageScale) {
            this.imageScale = imageScale;
            return this;
        }

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public Builder setCustomControlsEnabled(boolean enabled) {
            this.customControlsEnabled = enabled;
            return this;
        }

        public Builder setVideoOptions(x_2 videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        /**
         * These package-private getters are read by the NativeAdOptions constructor when it copies
         * values.
         */
        final boolean getCustomControlsEnabled() {
            return this.customControlsEnabled;
        }

        final int getMediaAspectRatio() {
            return this.mediaAspectRatio;
        }

        final int getImageScale() {
            return this.imageScale;
        }

        final boolean getStartMuted() {
            return this.startMuted;
        }

        final x_2 getVideoOptions() {
            return this.videoOptions;
        }

        final int getAdChoicesPlacement() {
            return this.adChoicesPlacement;
        }

        final boolean getRequestMultipleImages() {
            return this.requestMultipleImages;
        }

        /**
         * For example, new Builder().setStartMuted(true).build() yields startMuted true, with
         * every other value at its default, such as an aspect ratio of -1 and a placement of 1.
         */
        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
