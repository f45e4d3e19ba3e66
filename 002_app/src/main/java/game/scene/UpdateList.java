/*
 * A Splash made of child Splash items: each update advances every child, drops any child whose
 * update returns false and reports whether the list itself should stay alive.
 */
package game.scene;

import app.geom.SpriteBatch;

import game.Landscape;
import game.Splash;

import java.util.ArrayList;

public class UpdateList<T extends Splash> implements Splash {

    private final ArrayList<T> items;
    private final boolean finishWhenEmpty, persistent;

    public UpdateList(boolean finishWhenEmpty, boolean persistent) {
        this.items = new ArrayList<>();
        this.finishWhenEmpty = finishWhenEmpty;
        this.persistent = persistent;
    }

    @Override
    public boolean update(Landscape mask, float dt) {
        // Walking backwards means that removing index i does not shift the items still to be
        // visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            T it = items.get(i);
            if (!it.update(mask, dt)) {
                items.remove(i);
            }
        }
        // With finishWhenEmpty false this is always true; otherwise it turns false once the last
        // child has been removed.
        return !finishWhenEmpty || !items.isEmpty();
    }

    @Override
    public void render(SpriteBatch batch, int layer) {
        for (T it : items) {
            it.render(batch, layer);
        }
    }

    public void add(T item) {
        items.add(item);
    }

    public boolean isEmpty() {
        return items.size() == 0;
    }

    /**
     * Returns the persistent flag given to the constructor.
     */
    @Override
    public boolean isFinished() {
        return persistent;
    }

}
