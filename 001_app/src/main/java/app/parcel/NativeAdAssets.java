/*
 * Abstract asset types. ImageAsset exposes a drawable, a URI and a scale, and reports its width
 * and height as -1 unless a subclass overrides them; Basic declares nothing.
 */
package app.parcel;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAdAssets {

    public abstract static class Basic {

    }

    public abstract static class ImageAsset {


        public abstract Drawable getDrawable();


        public abstract Uri getUri();


        public abstract double getScale();


        public int getWidth() {
            return -1;
        }


        public int getHeight() {
            return -1;
        }
    }
}
