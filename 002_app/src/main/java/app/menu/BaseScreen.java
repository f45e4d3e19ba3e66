/*
 * Base for menu screens that draw a list of updatable items each frame and route touches to a
 * separate list of touchable widgets. The Renderable setPosition and setOrigin callbacks carry the
 * release and press points, which are converted to normalized camera coordinates before being
 * offered to widgets. addElement puts an element in both lists, while plain decorations go only
 * into drawables, so they are drawn but never receive touches. Subclasses add their content in
 * their constructors and override updateDrawables to draw extra layers.
 */
package app.menu;

import app.geom.Camera;
import app.geom.Renderable;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameTextures;
import game.scene.Game;

import java.util.ArrayList;

public abstract class BaseScreen implements Renderable {
    protected final ArrayList<TouchableElement> widgets;
    protected final ArrayList<Updatable> drawables;
    protected final Game game;
    protected final GameTextures assets;

    public BaseScreen(Game game) {
        this.game = game;
        assets = game.sprites;
        widgets = new ArrayList<TouchableElement>();
        drawables = new ArrayList<Updatable>();

    }

    @Override
    public void render(SpriteBatch batch, float time) {
        // The batch is opened here and flushed after all drawables, so subclasses that draw more
        // after super.render must begin and flush again.
        batch.begin();
        updateDrawables(batch, time);
        batch.flush();
    }

    @Override
    public void setBounds(float x, float y, float z1, float z2) {
    }

    @Override
    public void setPosition(float x, float y) {
        final Vec2 coords = Camera.toNormalized(x, y);
        // Releases are offered from the most recently added widget backwards, and the first one
        // that returns true stops the search.
        for (int i = widgets.size() - 1; i >= 0; i--) {
            final TouchableElement widget = widgets.get(i);
            if (widget.onRelease(coords)) {
                break;
            }
        }
    }

    @Override
    public void setSize(float x, float y) {
    }

    @Override
    public void setOrigin(float x, float y) {
        final Vec2 coords = Camera.toNormalized(x, y);

        // Presses are offered in insertion order, and the first widget that consumes one blocks
        // all later widgets.
        for (final TouchableElement widget : widgets) {
            if (widget.onPress(coords)) {
                break;
            }
        }
    }

    public void addElement(TouchableElement element) {
        widgets.add(element);
        drawables.add(element);
    }

    public void updateDrawables(SpriteBatch batch, float time){
        for(int i = 0; i < drawables.size(); i++){
            final Updatable drawable = drawables.get(i);
            drawable.draw(batch);
            // Each item is drawn before it is updated, so an item that reports false is still
            // drawn in its last frame. Stepping i back after removal keeps the next item from
            // being skipped. Only drawables is pruned, so the item stays in widgets.
            if(!drawable.update(time)){
                drawables.remove(i);
                i--;
            }
        }
    }

    public void removeElement(TouchableElement element) {
        widgets.remove(element);
        drawables.remove(element);
    }
}
