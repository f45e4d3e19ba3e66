// Stands in for androidx.appcompat.view.ContextThemeWrapper (AAR only): the platform wrapper
// that also remembers the theme resource id.
package androidx.appcompat.view;

import android.content.Context;

/**
 * A platform subclass here; AppCompat's extends ContextWrapper directly.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    private final int themeResId;

    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
        this.themeResId = themeResId;
    }

    public int getThemeResId() {
        return themeResId;
    }
}
