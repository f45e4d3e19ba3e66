/*
 * Base for screens that keep two raw lists: children get input, and renderables are drawn and
 * updated. addChild puts a Selectable in both lists, while subclasses may add a Component to
 * renderables alone so it is drawn but never sees input. setVelocity and setScale convert their
 * arguments with Camera.screenToNdc and offer the point to children until one claims it.
 */
package app.game;

import app.command.GameTextures;
import app.geometry.Camera;
import app.geometry.Painter;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import app.ui.widget.GameEngine;
import java.util.ArrayList;

public abstract class BaseScreen implements Painter { // Рисовальщик спрайтов
    protected final GameEngine display; // Game panel
    protected final GameTextures map; // Текстуры
    /**
     * Input targets, cast to Selectable when scanned.
     */
    protected final ArrayList children = new ArrayList();
    /**
     * Draw order; entries are cast to Component and dropped once their update returns false.
     */
    protected final ArrayList renderables = new ArrayList();

    public BaseScreen(GameEngine display) {
        this.display = display;
        this.map = display.atlas;
    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        batch.begin();
        renderChildren(batch, delta);
        batch.flush();
    }

    @Override
    public void setPosition(float x, float y) {
    }

    @Override
    public void setVelocity(float x, float y) {
        Vector2 pointOnScreen = Camera.screenToNdc(x, y);
        // Children are tried in insertion order, and the first one that reports a press ends the
        // scan.
        for (Object o1 : children) {
            Selectable childComponent = (Selectable) o1;
            if (childComponent.isPressed(pointOnScreen)) {
                return;
            }
        }
    }

    @Override
    public void setBounds(float x, float y, float width, float code) {
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        Vector2 discreteLocation = Camera.screenToNdc(scaleX, scaleY);
        // Hover runs the other way, from the last-added child back to the first.
        for (int i = children.size() - 1; i >= 0; i--) {
            Selectable childComponent = (Selectable) children.get(i);
            if (childComponent.isHovered(discreteLocation)) {
                return;
            }
        }
    }

    public void addChild(Selectable childComponent) {
        children.add(childComponent);
        renderables.add(childComponent);
    }

    /**
     * Рендерит дочерние элементы.
     *
     * @param batch Наборщик спрайтов.
     * @param delta Время с предыдущего кадра.
     */
    public void renderChildren(SpriteBatch batch, float delta) {
        for (int i = 0; i < renderables.size(); i++) {
            Component renderable = (Component) renderables.get(i);
            renderable.draw(batch);
            if (!renderable.update(delta)) {
                // Stepping i back stops the loop from skipping an element: if index 1 of three is
                // removed, i becomes 0 and the next pass visits the former index 2 at index 1. The
                // entry stays in children, so it can still receive touches.
                renderables.remove(i--);
            }
        }
    }

    public void removeChild(Selectable childComponent) {
        children.remove(childComponent);
        renderables.remove(childComponent);
    }
}
