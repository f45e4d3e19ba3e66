/*
 * Plays a revolver firing animation over the owner's current unit and fires one bullet shortly
 * after it starts. The constructor takes (x, y) as an aim direction, not a position: it keeps it
 * as an angle for drawing and, in fireShot, normalizes it into the bullet's heading. Each update
 * advances the animation and counts down the delay. The entity stays live only while the animation
 * still yields a frame.
 */
package revolver;

import app.command.Entity;
import app.command.FogLayer;
import app.command.Player;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import game.helmet.Swimmer;
import game.weapon.Bullet;

public class MagnumWeapon implements Entity {

    private final Player player;
    private final float spawnX;
    private final float spawnY;
    private final float angle;
    private final FrameAnimation sprite;
    private float cooldown;

    public MagnumWeapon(Player unit, float x, float y) {
        this.player = unit;
        this.spawnX = x;
        this.spawnY = y;
        this.angle = GeometryUtils.angleDegrees(x, y);
        this.sprite = new FrameAnimation(15f, false, unit.context.game.atlas.revolver, 0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4);
        this.cooldown = 0.05f; //delay before the shot is fired
    }

    private void fireShot() {
        Vector2 projectTrajectory = GeometryUtils.normalize(spawnX, spawnY);

        Swimmer swimmer = player.getCurrent();
        if (swimmer == null) return;

        float bulletX;
        float bulletY;
        // The muzzle sits 0.17 ahead along the aim and 0.01 to one side, and the sign of x picks
        // the side so the offset follows the mirrored sprite: aiming (1, 0) gives pos + (0.17,
        // 0.01), aiming (-1, 0) gives pos + (-0.17, 0.01).
        if (projectTrajectory.x > 0) {
            bulletX = swimmer.posX + projectTrajectory.x * 0.17f - projectTrajectory.y * 0.01f;
            bulletY = swimmer.posY + projectTrajectory.y * 0.17f + projectTrajectory.x * 0.01f;
        } else {
            bulletX = swimmer.posX + projectTrajectory.x * 0.17f + projectTrajectory.y * 0.01f;
            bulletY = swimmer.posY + projectTrajectory.y * 0.17f - projectTrajectory.x * 0.01f;
        }
        Bullet bullet = new Bullet(player.context, bulletX, bulletY, projectTrajectory.x, projectTrajectory.y, 90, 85);
        player.context.addHandler(9, bullet);
        player.context.game.sounds.magnum.play();
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(FogLayer layer, float deltaTime) {
        sprite.update(deltaTime);

        // Once the delay reaches zero or below, this guard stays false, so at most one shot is
        // fired; with dt of 0.02 the delay goes 0.05, 0.03, 0.01, -0.01 and fires on the third
        // update.
        if (cooldown > 0f) {
            cooldown -= deltaTime;
            if (cooldown <= 0f) {
                fireShot();
            }
        }

        return sprite.getTexture() != null;
    }

    @Override
    public void draw(SpriteBatch spriteBatch, int z) {
        player.timeline.refresh();

        Swimmer swimmer = player.getCurrent();
        if (swimmer == null) return;

        SpriteRegion region = sprite.getTexture();
        if (region == null) return;

        float aimingDeg = angle;
        final float animationScale = 3f / 8f;
        if (aimingDeg < -90f || aimingDeg > 90f) {
            spriteBatch.drawFull(region, swimmer.posX, swimmer.posY,
                    animationScale, 0.2f, true, false, -0.15f, 0.0f, aimingDeg);
        } else {
            spriteBatch.drawFull(region, swimmer.posX, swimmer.posY,
                    animationScale, 0.2f, false, false, -0.15f, -0.0f, aimingDeg);
        }
    }
}
