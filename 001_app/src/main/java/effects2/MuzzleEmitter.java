/*
 * Plays a 1.5-second weapon burst for a player. update advances the animation and fires up to five
 * bullets, 1/6 second apart. After 1.5 seconds it returns false, and first sets a FlameEffect as
 * the timeline popup when the level is above zero and the owner is local. draw shakes and animates
 * the weapon during the first second, then shows the first mp4 frame.
 */
package effects2;

import game.helmet.Swimmer;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;

public class MuzzleEmitter implements Entity {

    // Offsets along the aim direction, alternated while firing to shake the weapon.
    private static final float[] SHAKE_OFFSETS = {-0.00375F, 0.00375F};
    private static final float ANCHOR_X = -0.13949999F;
    private static final float ANCHOR_Y = 0.0F;
    private static final float WIDTH = 0.4743F;
    private static final float HEIGHT = 0.17205F;
    private final Player owner;
    private final float angle;
    private final GameTextures sprites;
    private final FrameAnimation animation;
    private final int level;
    private final Vector2 direction;
    private float elapsed;
    private float spawnTimer;
    private int frameIndex;
    private int frameTicks;
    private int burstCount;

    public MuzzleEmitter(Player owner, float dirX, float dirY, int level) {
        this.owner = owner;
        this.direction = GeometryUtils.normalize(dirX, dirY);
        this.angle = GeometryUtils.angleDegrees(dirX, dirY);
        this.sprites = owner.context.game.atlas;
        this.animation = new FrameAnimation(15.0F, true, sprites.mp4, 1, 2, 3);
        this.level = level;
        this.elapsed = 0.0F;
        // Starting at 0.1 makes the first shot fire after about 0.067 s; with small steps the five
        // shots land near 0.067, 0.233, 0.4, 0.567 and 0.733 s.
        this.spawnTimer = 0.1F;
        this.frameIndex = 0;
        this.frameTicks = 0;
        this.burstCount = 0;
    }

    private void spawnBullet(Swimmer u) {
        owner.context.game.sounds.m4.play();
        float xSpread = 0.0F;
        // Because xSpread is zero, both lateral offsets are zero, and the bullet starts 0.2 along
        // the aim direction from the unit.
        float sideMul = -Math.signum(direction.x);
        float lateralX = sideMul * direction.y * xSpread;
        float lateralY = Math.signum(direction.x) * direction.x * xSpread;
        float spawnX = u.posX + lateralX + direction.x * 0.2F;
        float spawnY = u.posY + lateralY + direction.y * 0.2F;
        // Each bullet gets a small random rotation and a speed between 2 and 3 before it is added
        // under handler 9.
        float jitter = RandomUtil.alternateInstance.nextFloatInRange(-0.024543693F, 0.024543693F);
        float bx = GeometryUtils.rotatedX(direction.x, direction.y, jitter);
        float by = GeometryUtils.rotatedY(bx, direction.y, jitter);
        float speed = RandomUtil.alternateInstance.nextFloatInRange(2.0F, 3.0F);
        BulletProjectile bullet = new BulletProjectile(owner.context, spawnX, spawnY, bx * speed, by * speed);
        owner.context.addHandler(9, bullet);
    }


    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(FogLayer map, float dt) {
        animation.update(dt);
        elapsed += dt;
        // burstCount counts attempts, so it grows even when there is no current unit. In that case
        // spawnTimer is not reduced, so the next update tries again at once.
        if (burstCount < 5) {
            spawnTimer += dt;
            if (spawnTimer >= 0.16666667F) {
                Swimmer u = owner.getCurrent();
                if (u != null) {
                    spawnBullet(u);
                    spawnTimer -= 0.16666667F;
                }
                burstCount++;
            }
        }
        if (elapsed >= 1.5F) {
            if (level > 0 && owner.local) {
                FlameEffect effect = new FlameEffect(owner, level, direction.x, direction.y);
                owner.timeline.setPopup(effect);
            }
            // The emitter ends whether or not the follow-up FlameEffect was created.
            return false;
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch sb, int part) {
        // refresh runs before the unit check, so it runs on every draw, even when there is no
        // unit.
        owner.timeline.refresh();
        Swimmer u = owner.getCurrent();
        if (u == null) return;
        float shake = SHAKE_OFFSETS[frameIndex];
        float x = u.posX + direction.x * shake;
        float y = u.posY + direction.y * shake;
        if (elapsed < 1.0F) {
            // Each shake step lasts two draw calls: frameTicks goes 0 then 1, after which the
            // offset index flips and the counter resets.
            if (frameTicks < 1) {
                frameTicks++;
            } else {
                frameIndex = (frameIndex + 1) % SHAKE_OFFSETS.length;
                frameTicks = 0;
            }
        }
        // After the first second, both the shake and the animation stop.
        SpriteRegion currentSprite = (elapsed < 1.0F) ? animation.getTexture() : sprites.mp4[0];
        if (!(angle < -90.0F) && !(angle > 90.0F)) {
            sb.drawFull(currentSprite, x, y, WIDTH, HEIGHT, false, false, ANCHOR_X, ANCHOR_Y, angle);
        } else {
            sb.drawFull(currentSprite, x, y, WIDTH, HEIGHT, true, false, ANCHOR_X, ANCHOR_Y, angle);
        }
    }
}
