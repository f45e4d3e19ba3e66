/*
 * Simulates one thrown disc whose position is computed from elapsed time, the launch point and the
 * launch velocity, so getX and getY always give the current point without a stored position. Each
 * update checks the screen bounds first, then creatures, then terrain in the fog layer's grid.
 * Only when none of these ends the flight does it advance time, add the step to the travelled
 * distance, age old sparks and emit new ones. The travelled distance then sets the hit damage, the
 * spark lifetime and the crossfade in draw. update returning false tells the caller to remove the
 * disc.
 */
package app.disc;

import game.helmet.Swimmer;
import game.helmet.DamageType;

import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteRegion;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.command.GameTextures;
import app.command.FogLayer;
import app.command.SizedActor;
import app.command.MatchScreen;
import app.command.Player;
import game.effects.ImpactEffect;
import game.thrower.HitEffect;

import tween.ColorStop;
import tween.Tween;

import java.util.ArrayList;

/**
 * A thrown disc on a ballistic path. It is removed when it leaves the play area, hits a creature
 * other than its owner, or hits terrain. Every removal stops the spinning sound started in the
 * constructor.
 */
public class DiscProjectile implements SizedActor {

    private final MatchScreen level;
    private final GameTextures assets;
    /**
     * Launch point and launch velocity never change after construction; every position is derived
     * from them and elapsed.
     */
    private final float startX, startY, velocityX, velocityY;
    /**
     * Launch angle in degrees, fixed for the whole flight, so the sprite and the terrain stamp do
     * not turn to follow the curving path.
     */
    private final float rotation;
    private final FrameAnimation fadeOutAnim;
    private final FrameAnimation fadeInAnim;
    private float elapsed;
    private final ArrayList<Spark> sparks;
    /**
     * Time left over from earlier updates that has not yet been spent on spark emission.
     */
    private float stepAccumulator;
    /**
     * Summed path length since launch, starting at 0; it drives damage, spark lifetime and draw
     * alpha.
     */
    private float distance;
    private final Swimmer owner;
    /**
     * Passed to mask.grid.gatherCircleHits; after that call returns true, its first element places
     * the ImpactEffect.
     */
    private final ArrayList<Vector2> trail;

    public DiscProjectile(MatchScreen l, float x, float y, float dx, float dy, Swimmer owner) {
        this.level = l;
        assets = l.game.atlas;
        startX = x;
        startY = y;
        velocityX = dx;
        velocityY = dy;
        // Two three-frame loops from the same sheet, frames 3–5 and 6–8, which draw crossfades
        // between.
        this.fadeOutAnim = new FrameAnimation(30, true, assets.discthrowerDisk, 3, 4, 5);
        this.fadeInAnim = new FrameAnimation(30, true, assets.discthrowerDisk, 6, 7, 8);
        this.rotation = GeometryUtils.angleDegrees(dx, dy);
        this.elapsed = 0;
        this.sparks = new ArrayList<>();
        this.stepAccumulator = 0;
        this.distance = 0;
        this.owner = owner;
        this.trail = new ArrayList<>();
        // The loop started here keeps playing until one of update's removal branches stops it.
        l.game.sounds.discSpinning.loop();
    }

    /**
     * Thrown by a player's unit: the disc starts at the unit and flies with (dx, dy).
     */
    public DiscProjectile(Player player, float dx, float dy, Swimmer owner) {
        // The disc starts at the owner's current position, and the player's context is used as the
        // screen.
        this(player.context, owner.posX, owner.posY, dx, dy, owner);
    }

    /**
     * Distance at which hit damage reaches 100.
     */
    private static final float MAX_DIST = 4;

    /**
     * Scans every team's units in list order, skipping the owner, and returns the first unit whose
     * hitsWall test with radius 0.055 passes, or null. When creatures overlap, list order decides
     * which one is hit.
     */
    private Swimmer findHitTarget(float x, float y) {
        for (Player team : level.players) {
            for (Swimmer w : team.units) {
                if (w == owner) {
                    continue;
                }
                if (w.hitsWall(x, y, 0.055f)) {
                    return w;
                }
            }
        }
        return null;
    }

    private void spawnSpark() {
        // Reversed current velocity: the vertical speed is velocityY - 2.4 * elapsed, the
        // derivative of getY(). Sparks therefore fly backwards along the path.
        Vector2 vel = GeometryUtils.normalize(-velocityX, -(velocityY + elapsed * -2.4f));
        float angle = GeometryUtils.angleDegrees(vel.x, vel.y);
        // Sparks spawn on the half circle facing backwards, at radius 0.055 * 1.2 = 0.066.
        float a0 = RandomUtil.defaultInstance.nextFloatInRange(angle - 90, angle + 90);
        float ar = GeometryUtils.toRadians(a0);
        float cx = getX() + GeometryUtils.cosine(ar) * 0.055f * 1.2f;
        float cy = getY() + GeometryUtils.sine(ar) * 0.055f * 1.2f;
        // Base spark life grows with flight distance: 1 s at distance 4.
        float life = distance / 4.0f;
        // Sparks move at half unit speed along the reversed direction of travel.
        Spark sparcle = new Spark(cx, cy, vel.x * 0.5f, vel.y * 0.5f, life);
        sparks.add(sparcle);
    }

    @Override
    public boolean update(FogLayer mask, float dt) {
        float x = getX();
        float y = getY();
        // A disc is removed when x leaves [-0.8, 6] or y drops below -0.3. There is no upper bound
        // on y. The test uses the position reached at the end of the previous update.
        if (x < -0.8000001f || x > 6.0f) {
            level.game.sounds.discSpinning.stop();
            return false;
        } else if (y < -0.3f) {
            level.game.sounds.discSpinning.stop();
            return false;
        } else {
            // Creatures are tested before terrain, so a disc touching both damages the creature.
            Swimmer hitTarget = findHitTarget(x, y);
            if (hitTarget != null) {
                float baseDamage = 100f;
                // Damage grows linearly with distance: 50 at distance 2, 100 at 4. There is no cap
                // here, so a longer flight does more than 100.
                float damage = baseDamage * distance / MAX_DIST;
                // At launch the distance is 0, so a creature touched before the disc has moved
                // takes 0 damage.
                hitTarget.damage(DamageType.BULLET, damage);
                level.game.sounds.bowHit.play();
                SpriteRegion effect = level.game.atlas.discthrowerDisk[0];
                HitEffect hitEffect = new HitEffect(effect, hitTarget, x, y, 1);
                level.addHandler(9, hitEffect);
                level.game.sounds.discSpinning.stop();
                return false;
            } else if (mask.grid.gatherCircleHits(trail, x, y, 0.055f)) {
                mask.applyStroke(assets.discthrowerDisk[0], x, y, 0.255f, 0.255f, -rotation, false);
                mask.grid.removeCircle(x, y, 0.055f);
                SpriteRegion effect = level.game.atlas.discthrowerDisk[6];
                float fadeout = distance / 4;
                HitEffect hitEffect = new HitEffect(effect, null, x, y, fadeout);
                level.addHandler(9, hitEffect);
                // Relies on gatherCircleHits having put at least one point in trail when it
                // returns true.
                Vector2 v = trail.get(0);
                ImpactEffect bulletHit = new ImpactEffect(level, v.x, v.y, false);
                level.addHandler(9, bulletHit);
                level.game.sounds.discSpinning.stop();
                return false;
            } else {
                fadeOutAnim.update(dt);
                fadeInAnim.update(dt);
                elapsed += dt;
                // x and y were read before elapsed advanced, so this adds the length of this step.
                distance += GeometryUtils.distance(x, y, getX(), getY());
                // Iterating backwards keeps the indices still to be visited valid after a removal.
                for (int i = sparks.size() - 1; i >= 0; i--) {
                    boolean alive = sparks.get(i).update(dt);
                    if (!alive) {
                        sparks.remove(i);
                    }
                }
                // One spark per 1/300 s. At 60 fps that is five per update, and the remainder
                // carries over to the next update.
                final float sparkInterval = 0.003333333333333333f;
                stepAccumulator += dt;
                // The test is strict, so an accumulator exactly equal to the interval waits one
                // more update before spawning.
                while (stepAccumulator > sparkInterval) {
                    stepAccumulator -= sparkInterval;
                    spawnSpark();
                }
                return true;
            }
        }
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        float x = getX();
        float y = getY();
        // Crossfade: the first animation is drawn at full alpha until distance 4. The second is
        // drawn at alpha distance / 4, which is 0 at launch and 1 at distance 4.
        if (distance < 4) {
            // The sprite is mirrored when the disc moves left.
            if (velocityX > 0) {
                batch.drawFlippedRotated(fadeOutAnim.getTexture(), x, y, 0.255f, 0.255f, false, false, rotation);
            } else {
                batch.drawFlippedRotated(fadeOutAnim.getTexture(), x, y, 0.255f, 0.255f, true, false, rotation);
            }
        }
        // Resetting the alpha to 1 afterwards keeps the sparks and anything drawn later from
        // inheriting this tint.
        batch.setTintAlpha(distance / 4);
        if (velocityX > 0) {
            batch.drawFlippedRotated(fadeInAnim.getTexture(), x, y, 0.255f, 0.255f, false, false, rotation);
        } else {
            batch.drawFlippedRotated(fadeInAnim.getTexture(), x, y, 0.255f, 0.255f, true, false, rotation);
        }
        batch.setTintAlpha(1);
        for (Spark spark : sparks) {
            // The disc position is passed, but each spark draws at its own position.
            spark.draw(batch, x, y);
        }
    }

    @Override
    public float getY() {
        // Vertical position: startY + vy*t - 1.2*t², a downward acceleration of 2.4. Example: vy =
        // 2, t = 0.5 gives startY + 1 - 0.3 = startY + 0.7.
        return startY + velocityY * elapsed + -1.2f * elapsed * elapsed;
    }

    @Override
    public float getX() {
        // Horizontal position at constant velocity.
        return startX + velocityX * elapsed;
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    /**
     * Inner class so it can read the outer disc's assets. Each spark drifts in a straight line and
     * fades over its lifetime.
     */
    private class Spark {

        private float posX, posY, velX, velY, angle;
        private final Tween life;

        public Spark(float x, float y, float dx, float dy, float lifeTime) {
            this.posX = x;
            this.posY = y;
            this.velX = dx;
            this.velY = dy;
            this.angle = GeometryUtils.angleDegrees(dx, dy);
            float f = 0.6f;
            float c = 0.3f;
            // The lifetime is scaled by a random factor taken from the range between 0.6 and 0.3.
            // A spark spawned at distance 0 therefore gets a lifetime of 0.
            lifeTime = lifeTime * RandomUtil.defaultInstance.nextFloatInRange(f, c);
            // Tween from 1 to 0 over lifeTime. draw uses its value as the spark's alpha.
            this.life = new ColorStop(1, 0, lifeTime);
        }

        public void draw(SpriteBatch batch, float targetX, float targetY) {
            batch.setTintAlpha(life.value());
            float w = 0.1f;
            float h = 0.0625f;
            batch.drawRotated(assets.spark, posX, posY, w, h, angle);
            batch.setTintAlpha(1f);
        }

        public boolean update(float dt) {
            posX += velX * dt;
            posY += velY * dt;
            life.advance(dt);
            // The spark is dropped by the disc's update once its tween reports done.
            return !life.isDone();
        }

    }

}
