/*
 * Drives one jetpack flight. While elapsed is under THRUST_TIME, each update overwrites the
 * current unit's velocity and clears grounded; after that it stops the looping sound once and
 * waits for a landing. The sound loop starts in the constructor and is stopped on both paths out
 * of the thrust: losing the current unit or crossing THRUST_TIME. draw uses the sign of the unit's
 * getSpeed to place and flip the jetpack and flame.
 */
package app.gun;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.FrameAnimation;
import app.geometry.SpriteBatch;
import app.jetpack.JetpackWeapon;
import game.helmet.Swimmer;

/**
 * The jetpack flight: for 0.8 s the current unit is carried along (velX, velY) with a flame under
 * it (drawn on layer 6, behind the unit; the jetpack on layer 10). When the unit has landed, a local
 * player gets the pistol.
 */
public class JetpackThrust implements Entity {
    private static final float THRUST_TIME = 0.8f;

    private final Player owner;
    private final GameTextures assets;
    private final FrameAnimation flame;
    private final float velX;
    private final float velY;
    private float elapsed;

    public JetpackThrust(Player owner, float velX, float velY) {
        this.owner = owner;
        this.assets = owner.context.game.atlas;
        this.flame = new FrameAnimation(20.0f, true, assets.jetpack, 1, 2);
        this.velX = velX;
        this.velY = velY;
        this.elapsed = 0.0f;
        owner.context.game.sounds.jetpack.loop();
        if (owner.timeline.getPopup() != null) {
            owner.timeline.setPopup(null);
        }
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        flame.update(delta);
        Swimmer unit = owner.getCurrent();
        if (unit == null) {
            owner.context.game.sounds.jetpack.stop();
            return false;
        }
        elapsed += delta;
        if (elapsed < THRUST_TIME) {
            unit.velX = velX;
            unit.velY = velY;
            // Cleared so that grounded can only turn true again after the thrust, which is what
            // the landing check below waits for.
            unit.grounded = false;
            return true;
        }
        // True only on the frame that crosses THRUST_TIME, so stop is called once. Example: delta
        // 0.1 with elapsed going from 0.75 to 0.85.
        if (elapsed - delta < THRUST_TIME) {
            owner.context.game.sounds.jetpack.stop();
        }
        // Waits for the landing, at most 5 s, then hands over the pistol.
        if (unit.grounded || elapsed > 5.0f) {
            if (owner.local) {
                owner.timeline.setPopup(new JetpackWeapon.Pistol(owner));
            }
            return false;
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        Swimmer unit = owner.getCurrent();
        if (unit == null) return;
        float facing = unit.getSpeed();
        // The pack sits 0.05 behind the unit's centre, along its facing.
        float jx = unit.posX - 0.05f * facing;
        if (layer == 6) {
            if (elapsed < THRUST_TIME) {
                batch.drawFlipped(flame.getTexture(), jx, unit.posY - 0.1f, 0.08f, 0.12f, false, facing < 0);
            }
        } else {
            batch.drawFlipped(assets.jetpack[0], jx, unit.posY, 0.12f, 0.15f, false, facing < 0);
        }
    }
}
