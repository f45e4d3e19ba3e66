/*
 * Groups buttons into one touchable element that draws and updates each button and offers touches
 * to them in insertion order, stopping at the first that consumes one. update always returns true,
 * so the group is never removed from a screen's drawables.
 */
package app.menu;

import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.scene.Button;

import java.util.ArrayList;

public class WidgetGroup implements TouchableElement {
    protected final ArrayList<Button> widgets;

    public WidgetGroup() {
        widgets = new ArrayList<Button>();
    }

    @Override
    public boolean update(float time) {
        for (Button widget : widgets) {
            widget.update(time);
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch) {
        for (Button widget : widgets) {
            widget.draw(batch);
        }
    }

    @Override
    public boolean onPress(Vec2 coords) {
        // Only the first button that accepts the press is notified, and the group then reports the
        // press as consumed.
        for (Button btn : widgets) {
            if (btn.onPress(coords)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onRelease(Vec2 coords) {
        for (Button btn : widgets) {
            if (btn.onRelease(coords)) {
                return true;
            }
        }
        return false;
    }

    public void addWidget(Button btn) {
        widgets.add(btn);
    }
}
