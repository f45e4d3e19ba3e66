/*
 * The touch handlers return a boolean whose meaning is left to each subclass. isComplete, update,
 * drawUnderlay and close default to false or to doing nothing, so subclasses override only what
 * they need.
 */
package game.weapons;

import app.geometry.SpriteBatch;
import app.geometry.Vector2;

/**
 * Base for aim input. Subclasses take touch positions and report completion through the Callback
 * set by setCallback.
 */
public abstract class Behaviour {
    /**
     * Null until setCallback; callers check it before calling onComplete.
     */
    protected Callback callback;
    /**
     * Mutable statics shared by every aim sprite in Aimer and ArcShooter. Changing them
     * resizes all of them.
     */
    public static float spriteWidth  = 0.035f;
    public static float spriteHeight = 0.0275f;

    public boolean isComplete() {
        return false;
    }

    public void update(float deltaTime) {
    }

    /**
     * Drawn by the HUD over everything, in screen coordinates (aim buttons).
     */
    public void draw(SpriteBatch spriteBatch) {
    }

    public void drawUnderlay(SpriteBatch spriteBatch) {
    }

    /**
     * Drawn in the world on layer 10 (the held weapon and its aim).
     */
    public abstract void render(SpriteBatch spriteBatch);

    public abstract boolean onTouchDown(Vector2 position);

    public abstract boolean onTouchDragged(Vector2 position);

    public abstract boolean onTouchUp(Vector2 position);

    public void close() {
    }

    public void setCallback(Callback listener) {
        // Replaces any earlier callback; passing null clears it.
        callback = listener;
    }

    public interface Callback {
        void onComplete();
    }
}
