/*
 * Builds a one-shot burst of ice particles at a point and, while constructing, damages and freezes
 * creatures near that point. The constructor sets up an Emitter through its builder (sprite, point
 * spawn, burst of 40, lifetime, placement, and per-particle size, rotation and motion factories),
 * builds it, then scans the given track and its parent track. After that, update and render only
 * delegate to the emitter, and update returns whatever the emitter's update returns.
 */
package game.effects.ice;

import app.creature.Creature;
import app.creature.DamageType;
import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameTextures;
import game.LayerEntity;
import game.Landscape;
import game.Match;
import game.Track;

import particles.BurstCounter;
import particles.ConstantScalar;
import particles.DampedMotion;
import particles.Emitter;
import particles.FixedPlacement;
import particles.Motion;
import particles.SpawnShape;

import animation.CurvePair;
import animation.Keyframe;
import animation.Tween;

public class FrostCloud implements LayerEntity {
    private final Match world;
    private final GameTextures resources;
    private final float centerX, centerY;
    private final Emitter emitter;

    public FrostCloud(Track track, float x, float y){
        // The match comes from the track's owner and supplies the texture set used for the
        // particle sprite.
        this.world = track.owner;
        this.resources = world.game.textures;
        this.centerX = x;
        this.centerY = y;
        Emitter.Builder builder = new Emitter.Builder(world);
        builder.sprite(resources.iceParticle);
        builder.shape(new SpawnShape.PointShape(x, y));
        builder.counter(new BurstCounter(40));
        // This 2.2 lifetime matches the third Keyframe argument used by the size and rotation
        // factories below.
        builder.lifetime(new ConstantScalar(2.2f));
        builder.placement(new FixedPlacement(
                new CurvePair(new Keyframe(0.7f, 0.2f, 0.88000005f),
                        new Keyframe(0.2f, 0f, 0.33f * 4f)
                )));
        builder.sizeOverLife(new Emitter.Placement() {
            @Override
            public void update(float t) {
            }

            @Override
            public Tween getPosition(float age) {
                // Each particle draws its own scale: a value between 0.5 and 1 times 1.25 gives
                // 0.625 to 1.25, e.g. 0.8 gives 1.0, and the keyframe runs from 5/16 = 0.3125 to
                // that scale.
                float s = RandomUtil.secondary.randomFloat(0.5f, 1f) * 1.25f;
                return new Keyframe(5f/16, s, 2.2f);
            }
        });
        builder.rotationOverLife(new Emitter.Placement() {
            @Override
            public void update(float t) {

            }

            @Override
            public Tween getPosition(float a) {
                // End angle is the start plus another 0 to 180, so each particle turns by at most
                // 180 in one direction, e.g. s = 30 and a draw of 100 give e = 130.
                float s = RandomUtil.secondary.randomFloat(0f, 180f);
                float e = RandomUtil.secondary.randomFloat(0f, 180f) + s;
                return new Keyframe(s, e, 2.2f);
            }
        });
        builder.motion(new Emitter.MotionFactory() {
            @Override
            public void update(float t) {

            }

            @Override
            public Motion createMotion(SpawnShape shape) {
                // With the PointShape set above, the start position is the cloud centre.
                Vec2 strt = shape.sample();
                // Speed from 0.3 to 0.5 along a random direction over a full turn of 2π; e.g.
                // speed 0.4 at angle 0 gives vx = 0.4 and vy = 0.
                float speed = RandomUtil.secondary.randomFloat(0.3f, 0.5f);
                double angle = RandomUtil.secondary.randomFloat(0f, 6.2831855f);
                float vx = speed * (float) Math.cos(angle);
                float vy = speed * (float) Math.sin(angle);
                // The fifth argument is -0.1 × 4 = -0.4, and damping 0.95 is applied after
                // construction.
                DampedMotion motion = new DampedMotion(strt.x, strt.y, vx, vy, -0.1f * 4f);
                motion.setDamping(0.95f);
                return motion;
            }
        });
        this.emitter = builder.build();
        // Freezing happens once, at construction, on this track and then on its parent, so a
        // creature listed in both would be damaged and frozen twice.
        freezeNearby(track, x, y);
        freezeNearby(track.parent, x, y);
    }

    /**
     * A creature strictly closer than 0.3 takes 40 cold damage and is then frozen, in that order;
     * one exactly 0.3 away is untouched.
     */
    private void freezeNearby(Track track, float x, float y){
        for(Creature other: track.items){
            if(GeometryUtils.distance(other.x, other.y, x, y) < 0.3f){
                other.takeDamage(DamageType.COLD, 40f);
                other.freeze();
            }
        }
    }

    @Override
    public boolean update(Landscape landscape, float dt) {
        return emitter.update(landscape, dt);
    }

    @Override
    public void render(SpriteBatch batch, int layer) {
        emitter.render(batch, layer);
    }

    @Override
    public float getX() {
        return this.centerX;
    }

    @Override
    public float getY() {
        return this.centerY;
    }

    @Override
    public boolean isFinished() {
        return true;
    }
}
