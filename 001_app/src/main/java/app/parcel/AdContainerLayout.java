/*
 * A RelativeLayout subclass that adds nothing beyond the single Context constructor.
 */
package app.parcel;

import android.content.Context;
import android.widget.RelativeLayout;

public final class AdContainerLayout extends RelativeLayout {

    public AdContainerLayout(Context context) {
        super(context);
    }
}
