/*
 * Builds a DrillBombView on each create call, casting the wrapped factory's result to an Android
 * Context for the view.
 */
package app.factory;

import android.content.Context;

import provider.Factory;

public final class DrillBombFactory implements Factory {
    private final Factory factory;

    @Override
    public final Object create() {
        Context context = (Context) this.factory.create();
        DrillBombView view = new DrillBombView(context);
        return view;
    }

    public DrillBombFactory(Factory factory) {
        this.factory = factory;
    }
}
