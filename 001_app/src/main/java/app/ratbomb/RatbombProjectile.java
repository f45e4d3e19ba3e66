/*
 * Moves the rat at SPEED along a normalised direction each update, carving the terrain as it
 * passes and tracking whether it has entered ground yet. The underground flag is what turns
 * leaving terrain into an explosion. A rat launched in open air flies on until it reaches ground,
 * a unit, the bounds or the time limit. Every exit stops the looping drill sound, and each
 * explosion adds a FireMine handler on layer 11.
 */
package app.ratbomb;

import app.command.FogLayer;
import app.command.Player;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.helmet.Swimmer;
import game.weapons.FireMine;
import game.weapons.ShotActor;

/**
 * The rat bomb: it digs in a straight line through terrain and explodes (40 damage) when it comes
 * out into the open again, when it meets a unit, or after 6 s.
 */
public class RatbombProjectile extends ShotActor {
    private static final float SPEED = 0.5f;

    private final FrameAnimation animation;
    private final Vector2 direction;
    private final float angle;
    private boolean underground;
    private float elapsed;
    private float digTimer;

    public RatbombProjectile(Player owner, float x, float y, float dirX, float dirY) {
        super(owner);
        this.animation = new FrameAnimation(15.0f, true, assets.ratbomb, 0, 1, 2);
        this.direction = GeometryUtils.normalize(dirX, dirY);
        this.angle = GeometryUtils.angleDegrees(direction.x, direction.y);
        this.x = x;
        this.y = y;
        owner.context.game.sounds.drill.loop();
        owner.context.viewport.motion.addTargets(this);
    }

    private boolean explode() {
        owner.context.game.sounds.drill.stop();
        owner.context.addHandler(11, new FireMine(owner.context, x, y, 40, 40));
        return false;
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        animation.update(delta);
        elapsed += delta;
        x += direction.x * SPEED * delta;
        y += direction.y * SPEED * delta;
        // Leaving the play area ends it without an explosion.
        if (x < -0.8f || x > 6.0f || y < -0.4f || y > 4.4f) {
            owner.context.game.sounds.drill.stop();
            return false;
        }
        boolean inTerrain = fog.grid.intersectsCircle(x, y, 0.03f);
        if (inTerrain) {
            underground = true;
            // Carves its tunnel a bit at a time.
            digTimer -= delta;
            if (digTimer <= 0) {
                // Reset rather than accumulated, so a long frame carves only once.
                digTimer = 0.05f;
                fog.reveal(x, y, 0.045f, assets.crackC, 1.2f);
            }
        } else if (underground) {
            return explode();
        }
        Swimmer hit = owner.context.findUnitAt(x, y, 0.03f);
        // Only the owner's current unit is skipped, so the rat does not blow up on its shooter as
        // it starts; other units of the owner still trigger it.
        if ((hit != null && hit != owner.getCurrent()) || elapsed > 6.0f) {
            return explode();
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        boolean left = angle < -90 || angle > 90;
        batch.drawFlippedRotated(animation.getTexture(), x, y, 0.15f, 0.08f, false, left, angle);
    }
}
