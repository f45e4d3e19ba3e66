// Stands in for the Open Measurement SDK's ad session (the ad view it watches), under its shrunk name.
package session;

import android.view.View;

import java.lang.ref.WeakReference;

public class Vec2 {
    private final WeakReference<View> view;

    public Vec2(View view) {
        this.view = new WeakReference<>(view);
    }

    public View getView() {
        return view.get();
    }
}
