/*
 * A stationary grenade that starts a MeteoriteShower at its own x position half a second after it
 * appears, then lingers and fades out over its last two seconds. update advances the age and
 * starts the shower; draw reads that same age to choose the alpha, so it relies on update running
 * each frame.
 */
package app.meteor;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.SpriteBatch;

public class GrenadeProjectile
implements Entity {
    private final Player owner;
    private final GameTextures assets;
    private float age;
    private boolean exploded;
    private final float startX;
    private final float startY;
    private final boolean facingLeft;
    private final float angleDegrees;

    public GrenadeProjectile(final Player owner, final float startX, final float startY, final float velocityX, final float velocityY) {
        this.owner = owner;
        this.assets = owner.context.game.atlas;
        this.startX = startX;
        this.startY = startY;
        // Velocity only sets the sprite's orientation. For velocity (-1, 1), atan2 gives 135
        // degrees and facingLeft is true; the grenade never moves from its start point.
        this.angleDegrees = (float)Math.toDegrees(Math.atan2(velocityY, velocityX));
        this.facingLeft = velocityX < 0.0f;
        this.age = 0.0f;
        this.exploded = false;
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(final FogLayer fog, final float dt) {
        this.age += dt;
        // The exploded flag makes sure the shower starts once, on the first update after 0.5
        // seconds.
        if (this.age > 0.5f && !this.exploded) {
            this.exploded = true;
            final MeteoriteShower shower = new MeteoriteShower(this.owner.context, this.startX);
            this.owner.context.addHandler(11, shower);
        }
        return this.age < 4.0f;
    }

    @Override
    public void draw(final SpriteBatch batch, final int passType) {
        // Alpha falls linearly from 1 at 2 seconds to 0 at 4; at age 3 it is 0.5.
        final float alpha = (this.age > 2.0f) ? (1.0f - (this.age - 2.0f) / 2.0f) : 1.0f;
        if (this.age > 2.0f) {
            batch.setTintAlpha(alpha);
        }
        batch.drawFlippedRotated(this.assets.dinoGrenade, this.startX, this.startY, 0.125f, 0.125f, this.facingLeft, false, this.angleDegrees);
        if (this.age > 2.0f) {
            batch.setTintAlpha(1.0f);
        }
    }
}
