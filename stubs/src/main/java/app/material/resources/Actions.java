// Stands in for Material Components' TextAppearanceFontCallback, under its shrunk name.
package app.material.resources;

import android.graphics.Typeface;

public abstract class Actions {
    public abstract void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously);

    public abstract void onFontRetrievalFailed(int reason);
}
