/*
 * Base for tap-driven weapon behaviours. Every touch handler returns true, so touches are consumed
 * even when a subclass ignores them. drawCarried places a sprite relative to the current unit.
 * finish reports completion through the inherited callback and then clears the player's timeline
 * popup.
 */
package game.weapons;

import app.command.GameTextures;
import app.command.Player;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import game.helmet.Swimmer;

/**
 * Base for a weapon used by tapping rather than aiming: it keeps the player and the atlas and
 * takes every touch. A subclass acts on the touch it needs (down or up).
 */
public abstract class TapBehaviour extends Behaviour {
    protected final Player owner;
    protected final GameTextures assets;

    protected TapBehaviour(Player owner) {
        this.owner = owner;
        // The owner's game atlas, shared with subclasses as assets.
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
     * Draws the item the current unit carries, ahead of it on the side it faces; nothing while no
     * unit is current.
     */
    protected void drawCarried(SpriteBatch batch, SpriteRegion sprite, float ahead, float up, float width,
            float height) {
        Swimmer active = owner.getCurrent();
        if (active == null) {
            return;
        }
        // The sign of getSpeed picks the side and the flip; its size also scales the forward
        // offset, since that offset is ahead times this value.
        float facing = active.getSpeed();
        batch.drawFlipped(sprite, active.posX + ahead * facing, active.posY + up, width, height, false, facing < 0);
    }

    /**
     * The weapon has been used: the menu hears of it and the behaviour is put away.
     */
    protected void finish() {
        // callback may be unset; when present, it is told first, and only then is the popup
        // cleared.
        if (callback != null) {
            callback.onComplete();
        }
        owner.timeline.setPopup(null);
    }
}
