/*
 * Groups child entities into one. Each update runs every child, drops those that return false, and
 * ends the group when none remain if finishOnEmpty is set; draw paints the children in insertion
 * order.
 */
package app.ui.widget;

import java.util.ArrayList;
import java.util.Iterator;

import app.command.Entity;
import app.command.FogLayer;
import app.geometry.SpriteBatch;

public class ActionGroup implements Entity {
    private final ArrayList children = new ArrayList();
    private final boolean finishOnEmpty;
    private final boolean persistent;

    public ActionGroup(boolean finishOnEmpty, boolean persistent) {
        this.finishOnEmpty = finishOnEmpty;
        this.persistent = persistent;
    }

    @Override
    public boolean isDone2() {
        return persistent;
    }

    public void add(Entity e) {
        children.add(e);
    }

    public boolean isEmpty() {
        return children.size() == 0;
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        // Walking backwards keeps the indices valid after remove(i); with [a, b, c] and b
        // finishing, c has already been visited when b is removed.
        for (int i = children.size() - 1; i >= 0; i--) {
            if (!((Entity) children.get(i)).update(fog, delta)) {
                children.remove(i);
            }
        }
        if (finishOnEmpty && children.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        for (Iterator it = children.iterator(); it.hasNext(); ) {
            ((Entity) it.next()).draw(batch, layer);
        }
    }
}
