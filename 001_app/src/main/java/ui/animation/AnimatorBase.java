/*
 * Base for view animators. At construction it reads three durations from the view's theme through
 * AttrUtils.resolveDuration, passing 300, 150 and 100 with the long, medium and short attributes,
 * so subclasses share themed timing.
 */
package ui.animation;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.animation.PathInterpolator;
import app.resources.R_Ids;

public abstract class AnimatorBase {
    protected final int longDuration;
    protected final int mediumDuration;
    protected final int shortDuration;
    private final TimeInterpolator interpolator = new PathInterpolator(0.1F, 0.1F, 0F, 1F);
    protected final View view;

    public AnimatorBase(View view) {
        this.view = view;
        Context context = view.getContext();
        longDuration = AttrUtils.resolveDuration(context, R_Ids.longDurationAttr, 300);
        mediumDuration = AttrUtils.resolveDuration(context, R_Ids.mediumDurationAttr, 150);
        shortDuration = AttrUtils.resolveDuration(context, R_Ids.shortDurationAttr, 100);
    }
}
