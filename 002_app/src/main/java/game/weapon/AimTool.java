package game.weapon;

import app.geom.SpriteBatch;
import app.geom.Vec2;

/**
 * Base for aim input. Subclasses take touch positions and report completion through the Listener
 * set by setAim.
 */
public abstract class AimTool {
    protected Listener aim;
    /**
     * Mutable statics shared by every aim sprite in AimController and ArrowTrail. Changing them
     * resizes all of them.
     */
    public static float spacingLarge  = 0.035f;
    public static float spacingSmall = 0.0275f;

    public boolean isBlocking() {
        return false;
    }

    public void onTick(float deltaTime) {
    }

    public void drawOverlay(SpriteBatch spriteBatch) {
    }

    public void drawUnderlay(SpriteBatch spriteBatch) {
    }

    public abstract void draw(SpriteBatch spriteBatch);

    public abstract boolean onTouchDown(Vec2 position);

    public abstract boolean onTouchMove(Vec2 position);

    public abstract boolean onTouchUp(Vec2 position);

    public void reset() {
    }

    public void setAim(Listener listener) {
        aim = listener;
    }

    public interface Listener {
        void onFinished();
    }
}
