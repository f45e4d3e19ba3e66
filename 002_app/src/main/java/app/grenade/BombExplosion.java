/*
 * Sets off a one-shot explosion at a fixed point. The constructor builds a fire and a smoke
 * particle burst, shakes the view, plays the explosion sound and at once applies damage and
 * knockback to the creatures of every team. After that, update advances the glow tweens, carves a
 * crater once the 0.3 fuse has been used up by dt, and keeps the entity alive while either emitter
 * still reports activity. render draws a fading glow under both emitters. The radius passed to the
 * constructor is only a damage amount; the blast's reach is fixed inside applyBlast.
 */
package app.grenade;

import app.creature.Creature;
import app.creature.DamageType;
import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameTextures;
import game.Landscape;
import game.LayerEntity;
import game.Match;
import game.Track;

import particles.BurstCounter;
import particles.ConstantScalar;
import particles.DampedMotion;
import particles.Emitter;
import particles.FixedPlacement;
import particles.GravityMotion;
import particles.Motion;
import particles.SpawnShape;

import anim.ConstantTween;
import anim.CurvePair;
import anim.Keyframe;
import anim.Tween;

public class BombExplosion implements LayerEntity {

    private final Match world;

    private final GameTextures sprites;

    /**
     * Damage dealt at the core of the blast, not a distance; applyBlast measures reach with its
     * own fixed radii of 0.06 and 0.15.
     */
    private final float radius;

    private final float x;
    private final float y;

    /**
     * Countdown to carving the crater; it starts at 0.3 and is only reduced while positive, so the
     * carve in update fires once.
     */
    private float fuseTime;

    private final Emitter fireEmitter;
    private final Emitter smokeEmitter;

    /**
     * Passed as the third argument to glowSize, and halved for each of the two segments of
     * glowAlpha.
     */
    private float blastScale;
    private final Tween glowSize;
    private final Tween glowAlpha;

    public BombExplosion(Match world, float radius, float x, float y) {
        this.world = world;
        this.sprites = world.game.textures;

        this.radius = radius;

        this.x = x;
        this.y = y;

        this.fuseTime = 0.3f;

        // Fire burst spawned from the explosion point with a BurstCounter of 10 and a constant
        // scalar of 0.7; it draws its randomness from RandomUtil.secondary.
        Emitter.Builder fireBuilder = new Emitter.Builder(world);
        fireBuilder.setSprite(sprites.fireParticle);
        fireBuilder.setShape(
                new SpawnShape.PointShape(x, y)
        );
        fireBuilder.setSpawner(
                new BurstCounter(10)
        );
        fireBuilder.setScalar(
                new ConstantScalar(0.7f)
        );
        fireBuilder.setPlacement(
                new FixedPlacement(
                        new CurvePair(
                                new ConstantTween(1.0f, 0.07f),
                                new Keyframe(1.0f, 0.0f, 0.63f)
                        )
                )
        );
        fireBuilder.setSize(
                new FixedPlacement(
                        new CurvePair(
                                new Keyframe(0.078125f, 0.3125f, 0.48999998f),
                                new Keyframe(0.3125f, 0.234375f, 0.21000001f)
                        )
                )
        );
        fireBuilder.setDirection(new Emitter.Placement() {
            @Override
            public Tween getPosition(float duration) {
                // Start angle is drawn from 0–180 and the end angle from start ±120, so with as =
                // 100 the end can land anywhere from -20 to 220 degrees.
                float as = RandomUtil.secondary.randomFloat(0.0f, 180.0f);
                float ae = as + RandomUtil.secondary.randomFloat(-120.0f, 120.0f);
                return new Keyframe(as, ae, 0.7f);
            }

            @Override
            public void update(float dt) {}
        });
        fireBuilder.setMotion(new Emitter.MotionFactory() {
            @Override
            public Motion createMotion(SpawnShape shape) {
                // Each particle starts at a sampled spawn point and gets a unit direction at a
                // random angle in [0, 2π). The local radius (0 to 0.04) shadows the damage field
                // and only feeds GravityMotion.
                Vec2 v = shape.sample();
                float angle = RandomUtil.secondary.randomFloat(0.0f, 6.2831855f);
                float radius = RandomUtil.secondary.randomFloat(0.0f, 0.04f);
                return new GravityMotion(
                        v.x, v.y,
                        (float) Math.cos(angle),
                        (float) Math.sin(angle),
                        radius,
                        0.70f
                );
            }

            @Override
            public void update(float dt) {}
        });
        fireEmitter = fireBuilder.build();

        // Smoke is built like the fire, but it draws from RandomUtil.shared instead of
        // RandomUtil.secondary and uses a larger 2.2 scalar.
        Emitter.Builder smokeBuilder = new Emitter.Builder(world);
        smokeBuilder.setSprite(sprites.darkSmokeParticle);
        smokeBuilder.setShape(
                new SpawnShape.PointShape(x, y)
        );
        smokeBuilder.setSpawner(
                new BurstCounter(10)
        );
        smokeBuilder.setScalar(
                new ConstantScalar(2.2f)
        );
        smokeBuilder.setPlacement(
                new FixedPlacement(
                        new CurvePair(
                                new Keyframe(0.4f, 0.12f, 0.88000005f),
                                new Keyframe(0.12f, 0.0f, 1.32f)
                        )
                )
        );
        smokeBuilder.setSize(new Emitter.Placement() {
            @Override
            public Tween getPosition(float duration) {
                // A random 0.5–1.0 factor shrinks only the second size value: 0.8 gives 0.8 ×
                // 0.625 = 0.5, while the first stays 0.15625.
                float scale = RandomUtil.shared.randomFloat(0.5f, 1.0f);
                return new Keyframe(
                        0.15625f,
                        scale * 0.625f,
                        2.2f
                );
            }

            @Override
            public void update(float dt) {}
        });
        smokeBuilder.setDirection(new Emitter.Placement() {
            @Override
            public Tween getPosition(float duration) {
                // Unlike the fire, the end angle only moves forward, by 0–180 degrees from the
                // start.
                float as = RandomUtil.shared.randomFloat(0.0f, 180.0f);
                float ae = as + RandomUtil.shared.randomFloat(0.0f, 180.0f);
                return new Keyframe(as, ae, 2.2f);
            }

            @Override
            public void update(float dt) {}
        });
        smokeBuilder.setMotion(new Emitter.MotionFactory() {
            @Override
            public Motion createMotion(SpawnShape shape) {
                Vec2 v = shape.sample();
                // Speed is 0.2–0.3 in a random direction, so 0.25 at angle 0 gives a velocity of
                // (0.25, 0). The -0.30 argument and the 0.95 damping are handed to DampedMotion.
                float speed = RandomUtil.shared.randomFloat(0.2f, 0.3f);
                float angle = RandomUtil.shared.randomFloat(0.0f, 6.2831855f);
                float vx = speed * (float) Math.cos(angle);
                float vy = speed * (float) Math.sin(angle);
                DampedMotion dm = new DampedMotion(v.x, v.y, vx, vy, -0.30f);
                dm.setDamping(0.95f);
                return dm;
            }

            @Override
            public void update(float dt) {}
        });
        smokeEmitter = smokeBuilder.build();

        this.blastScale = 0.4f;
        this.glowSize = new Keyframe(0.13125f, 0.375f, this.blastScale);
        this.glowAlpha = new CurvePair(
                new ConstantTween(1.0f, blastScale * 0.5f),
                new Keyframe(1.0f, 0.0f, blastScale * 0.5f)
        );

        // Shake, sound and damage all happen in the constructor, so each new instance is a full
        // detonation.
        world.pointer.shake(0.1f);

        world.game.sounds.explosion.play();

        // Every team in the match is hit, including the team that threw the bomb.
        for (Track team : world.teams) {
            applyBlast(team);
        }
    }

    /**
     * Splits creatures into two zones by distance from the centre. Inside 0.06 they take damage
     * scaled from this.radius plus knockback. Between 0.06 and 0.15 they take falloff damage of at
     * most 15 and no knockback. Farther creatures are untouched. At alpha 0.4 the outer formula
     * also yields the full radius, so damage in the inner zone has no jump.
     */
    private void applyBlast(Track team) {
        for (Creature creature : team.items) {
            float dist = creature.distanceTo(x, y);
            // This local name shadows the damage field, which is why the damage calls below use
            // this.radius explicitly.
            float radius = 0.060000002f;
            if (dist < radius) {
                // alpha runs from 0 at the centre to 1 at the 0.06 edge. Up to 0.4 the damage is a
                // flat radius. Beyond that it is (1 - alpha) / 0.6 × radius truncated to int,
                // e.g. radius 10 at alpha 0.7 gives 5.
                float alpha = Math.max(dist, 0.0f) / radius;

                // Damage
                if (alpha <= 0.4f) {
                    // Flat damage close to center
                    creature.damage(DamageType.EXPLOSION, this.radius);
                } else {
                    // Falls off linearly towards the edge
                    creature.damage(DamageType.EXPLOSION, (int) ((1.0f - alpha) * 1.0f / 0.6f * this.radius));
                }

                // Impulse
                float impulse = 1.0f;
                // Knockback follows the same shape as the damage: full strength in the inner 40 %,
                // then 1 - alpha, scaled by 0.25. At alpha 0.7 the push is 0.3 × 0.25 = 0.075
                // along the unit direction away from the centre.
                if (alpha > 0.4f) {
                    impulse *= (1.0f - alpha);
                }

                Vec2 dir = GeometryUtils.normalize(
                        creature.x - x,
                        creature.y - y
                );
                creature.applyImpulse(
                        dir.x * impulse * 0.25f,
                        dir.y * impulse * 0.25f
                );
            } else if (dist < 0.15f) {
                // alpha runs from 0 at 0.06 to 1 at 0.15, a 0.09 span; dist 0.105 gives alpha 0.5
                // and 7.5, truncated to 7 damage.
                float alpha = (dist - radius) / 0.089999996f;
                creature.damage(
                        DamageType.EXPLOSION, (int) ((1.0f - alpha) * 15.0f)
                );
            }
        }
    }

    @Override
    public boolean update(Landscape context, float dt) {
        // The glow tweens advance every frame, independent of the fuse.
        glowSize.update(dt);
        glowAlpha.update(dt);

        // Leave a crater once the delay runs out
        if (fuseTime > 0.0f) {
            fuseTime -= dt;
            // Only the crossing below zero carves; later frames skip the block because fuseTime is
            // no longer positive.
            if (fuseTime < 0.0f) {
                context.carve(x, y, 0.05f, sprites.crackD, 1.9f);
            }
        }

        // Both emitters are updated before the results are combined, so neither update is skipped
        // by short-circuit evaluation; the entity stays while either emitter is still running.
        boolean smokeDone = !smokeEmitter.update(context, dt);
        boolean fireDone = !fireEmitter.update(context, dt);

        return !(smokeDone && fireDone);
    }

    @Override
    public void render(SpriteBatch batch, int layer) {
        float scale = glowSize.value();

        // Alpha is reset after the glow so the emitter draws don't inherit it; smoke is drawn
        // before fire, so fire lies on top.
        batch.setAlpha(glowAlpha.value());
        batch.draw(sprites.glow, x, y, scale, scale);
        batch.setAlpha(1.0f);

        smokeEmitter.render(batch, layer);
        fireEmitter.render(batch, layer);
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public float getX() { return x; }

    @Override
    public float getY() { return y; }
}
