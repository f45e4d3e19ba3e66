/*
 * Marks the unit that a swap has just made current. The constructor starts the camera toward the
 * unit and plays the sound; then the mark floats up and fades out over one second.
 */
package app.swap;

import app.command.Entity;
import app.command.FogLayer;
import app.command.Player;
import app.geometry.SpriteBatch;
import game.helmet.Swimmer;

/**
 * Shows the swap mark over the newly chosen unit for a second while the camera moves to it.
 */
public class SwapEffect implements Entity {
    private final Player owner;
    private final Swimmer unit;
    /**
     * Seconds left, counting down from 1.0; update ends the effect once this reaches zero.
     */
    private float life;

    public SwapEffect(Player owner, Swimmer unit) {
        this.owner = owner;
        this.unit = unit;
        this.life = 1.0f;
        owner.context.viewport.motion.tweenTo(unit.posX, unit.posY);
        owner.context.game.sounds.poof.play();
    }

    @Override
    public boolean isDone2() {
        return false;
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        life -= delta;
        return life > 0;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        // Alpha stays at 1 for the first half second, then falls with life; with 0.25 left it is
        // 0.5.
        batch.setTintAlpha(Math.min(1.0f, life * 2));
        // The mark rises by up to 0.1 over the second.
        batch.draw(owner.context.game.atlas.swap, unit.posX, unit.posY + 0.15f + (1.0f - life) * 0.1f, 0.08f, 0.08f);
        batch.setTintAlpha(1.0f);
    }
}
