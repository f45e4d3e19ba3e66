/*
 * Holds a list of buttons and fans update, draw and the two pointer queries out to them in
 * insertion order. The list is raw, and every element is cast to Button, so only buttons should be
 * added through add.
 */
package app.game;

import java.util.ArrayList;
import java.util.Iterator;

import app.ui.widget.Button;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

public class WidgetList implements Selectable {
    /**
     * Raw list of Button instances, filled only through add.
     */
    final protected ArrayList children;

    public WidgetList() {
        this.children = new ArrayList();
    }

    @Override
    public boolean update(float dt) {
        Iterator it = children.iterator();
        while (it.hasNext()) {
            Button w = (Button)it.next();
            w.update(dt);
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch) {
        Iterator it = children.iterator();
        while (it.hasNext()) {
            Button w = (Button)it.next();
            w.draw(batch);
        }
    }

    @Override
    public boolean isPressed(Vector2 pos) {
        Iterator it = children.iterator();
        while (it.hasNext()) {
            Button w = (Button)it.next();
            if (w.isPressed(pos)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isHovered(Vector2 pos) {
        Iterator it = children.iterator();
        while (it.hasNext()) {
            Button w = (Button)it.next();
            if (w.isHovered(pos)) {
                return true;
            }
        }
        return false;
    }

    public void add(Button w) {
        children.add(w);
    }
}
