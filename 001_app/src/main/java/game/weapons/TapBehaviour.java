package game.weapons;

import app.command.GameTextures;
import app.command.Player;
import app.geometry.Vector2;

/**
 * Base for a weapon used by tapping rather than aiming: it keeps the player and the atlas and
 * takes every touch. A subclass acts on the touch it needs (down or up).
 */
public abstract class TapBehaviour extends Behaviour {
    protected final Player owner;
    protected final GameTextures assets;

    protected TapBehaviour(Player owner) {
        this.owner = owner;
        this.assets = owner.context.game.atlas;
    }

    @Override
    public boolean onTouchDown(Vector2 position) {
        return true;
    }

    @Override
    public boolean onTouchDragged(Vector2 position) {
        return true;
    }

    @Override
    public boolean onTouchUp(Vector2 position) {
        return true;
    }

    /**
     * The weapon has been used: the menu hears of it and the behaviour is put away.
     */
    protected void finish() {
        if (callback != null) {
            callback.onComplete();
        }
        owner.timeline.setPopup(null);
    }
}
