package app.game.weapons;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import game.helmet.Swimmer;

/**
 * Pistol shot animation.
 */
public class PistolShot implements Entity {

    private static final float GUN_FPS = 25;
    /**
     * Delay between the start of the firing animation and the spawning of the projectile.
     */
    private static final float PROJECTILE_INTERVAL = 0.16f;


    private final Player owner;
    private final FrameAnimation animation;
    private final Vector2 direction;
    private float cooldown;

    private final float angle;

    public PistolShot(Player player, float vx, float vy) {
        owner = player;
        GameTextures assets = player.context.game.atlas;
        // Frames 0 to 8 are followed by four more frame-0 entries; 13 frames at 25 FPS last 0.52
        // s, which outlasts the 0.16 s spawn delay.
        animation = new FrameAnimation(GUN_FPS, false,
                assets.blasterPistol,
                0, 1, 2, 3, 4, 5, 6, 7, 8, 0, 0, 0, 0);
        // Normalized so that the projectile gets unit velocity and spawns exactly 0.2 units from
        // the unit.
        direction = GeometryUtils.normalize(vx, vy);
        angle = GeometryUtils.angleDegrees(direction.x, direction.y);
        cooldown = PROJECTILE_INTERVAL;
        player.context.game.sounds.blasterShot.play();
    }

    private void spawnBlasterShot() {
        // If there is no active unit when the cooldown expires, no projectile is fired and the
        // spawn is not retried.
        Swimmer active = owner.getCurrent();
        if (active == null) {
            return;
        }
        // NOTE: position must be far enough so that we don't collide with our unit.
        BlasterShot projectile = new BlasterShot(owner,
                active.posX + direction.x * 0.2f, active.posY + direction.y * 0.2f,
                direction.x,
                direction.y);
        owner.context.addHandler(10, projectile);
        // The camera switches to follow the newest projectile.
        owner.context.viewport.motion.addTargets(projectile);
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    /**
     * Update the state of this actor given the elapsed time.
     *
     * @return true if it should continue to exist or false if it should be removed from the system.
     */
    @Override
    public boolean update(FogLayer layer, float dt) {
        animation.update(dt);
        // Fire the shot once the cooldown runs out.
        if (cooldown > 0) {
            cooldown -= dt;
            // Only the update that crosses zero fires, so each PistolShot spawns at most one
            // projectile.
            if (cooldown <= 0) {
                spawnBlasterShot();
            }
        }
        return animation.getTexture() != null;
    }

    /**
     * Draw yourself into the SpriteBatch object.
     */
    @Override
    public void draw(SpriteBatch batch, int tag) {
        if (owner.timeline.getPopup() != null) {
            owner.timeline.setPopup(null);
        }
        final Swimmer active = owner.getCurrent();
        if (active == null) {
            return;
        }
        // Mirror the gun when it points to the left.
        if (angle < -90 || angle > 90) {
            batch.drawFull(animation.getTexture(),
                    active.posX, active.posY,
                    0.3025f, 0.19f, true, false, -0.08f, 0.0f, angle);
        } else {
            batch.drawFull(animation.getTexture(),
                    active.posX, active.posY,
                    0.3025f, 0.19f, false, false, -0.08f, -0.0f, angle);
        }
    }
}
