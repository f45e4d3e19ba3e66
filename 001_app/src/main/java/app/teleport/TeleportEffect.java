/*
 * Plays the teleport as two flashes around a move of the current unit. The first flash plays where
 * the unit stands. When update sees it end, it places the unit at the target, stops it, and starts
 * the same frames reversed at the target. It also adds this actor to the camera targets, which
 * read its position through getX and getY. The end of the second flash, or a missing current unit,
 * finishes the effect.
 */
package app.teleport;

import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.command.SizedActor;
import app.geometry.FrameAnimation;
import app.geometry.SpriteBatch;
import game.helmet.Swimmer;

/**
 * The teleport: the unit vanishes in a flash (0.4 s), is moved to (x, y) and appears there in a
 * second flash.
 */
public class TeleportEffect implements SizedActor {
    private final Player owner;
    private final GameTextures assets;
    private final float targetX;
    private final float targetY;
    private FrameAnimation flash;
    private float flashX;
    private float flashY;
    /**
     * Set once the unit has been moved, so the end of the second flash ends the effect instead of
     * moving the unit again.
     */
    private boolean arrived;

    public TeleportEffect(Player owner, float x, float y) {
        this.owner = owner;
        this.assets = owner.context.game.atlas;
        this.targetX = x;
        this.targetY = y;
        Swimmer unit = owner.getCurrent();
        // With no current unit, the first flash plays at the target.
        this.flashX = unit != null ? unit.posX : x;
        this.flashY = unit != null ? unit.posY : y;
        this.flash = new FrameAnimation(20.0f, false, assets.teleportCenter, 0, 1, 2, 3, 4, 5, 6, 7, 8);
        owner.context.game.sounds.teleport.play();
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public float getY() {
        return flashY;
    }

    @Override
    public float getX() {
        return flashX;
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        flash.update(delta);
        // A non-null texture means the current flash is still playing.
        if (flash.getTexture() != null) {
            return true;
        }
        Swimmer unit = owner.getCurrent();
        if (arrived || unit == null) {
            return false;
        }
        // The first flash is over: move the unit and play the second one where it lands.
        unit.posX = targetX;
        unit.posY = targetY;
        // Velocity is cleared so the unit does not keep its earlier motion after it lands.
        unit.velX = 0.0f;
        unit.velY = 0.0f;
        flashX = targetX;
        flashY = targetY;
        arrived = true;
        flash = new FrameAnimation(20.0f, false, assets.teleportCenter, 8, 7, 6, 5, 4, 3, 2, 1, 0);
        owner.context.viewport.motion.addTargets(this);
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        if (flash.getTexture() != null) {
            batch.draw(flash.getTexture(), flashX, flashY, 0.3f, 0.3f);
        }
    }
}
