/*
 * Explosion actor whose constructor does the gameplay work at once. It builds spark and smoke
 * burst emitters at the blast point, shakes the viewport, damages and pushes every swimmer of
 * every player by distance, and plays the explosion sound. Afterwards, update advances the glow
 * and alpha curves and counts down a short fuse that reveals a crack on the fog layer and fires
 * the callback. The actor stays alive while either emitter is still active. draw renders the
 * tinted glow, then the smoke, then the sparks.
 */
package game.weapons;

import particles.BurstCounter;
import particles.DampedMotion;
import particles.FixedPosition;
import particles.FixedSize;
import particles.ParticleEmitter;
import particles.ParticleMotion;
import particles.SpawnShape;
import particles.VelocityMotion;

import java.util.ArrayList;

import tween.ColorStop;
import tween.ConstantAnimator;
import tween.Gradient;
import tween.Tween;

import app.command.FogLayer;
import app.command.GameTextures;
import app.command.MatchScreen;
import app.command.Player;
import app.command.SizedActor;

import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import game.helmet.DamageType;
import game.helmet.Swimmer;

public class FireMine implements SizedActor {
    private final float blastPower;
    /**
     * Only read when the fuse ends inside update, so a callback set after that frame is never
     * notified.
     */
    private Callback callback;
    private final int damage;
    private float fuseTimer;
    private final int impactLevel;
    private final Tween alphaCurve;
    private final float centerX;
    private final float centerY;
    private final Tween glowCurve;
    private final ParticleEmitter smokeEmitter;
    private final ParticleEmitter sparkEmitter;
    private final MatchScreen world;
    private final GameTextures assets;

    public interface Callback {
        void onFuseEnd();
    }

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    public FireMine(MatchScreen level, float x, float y, int dmg, int impactForce) {
        // The short form uses a push strength of 0.75.
        this(level, x, y, dmg, 0.75f, impactForce);
    }

    public FireMine(
        final MatchScreen level,
        float x, float y, final int dmg,
        float power, int impactForce
    ) {
        world = level;
        assets = level.game.atlas;
        centerX = x;
        centerY = y;
        blastPower = power;
        fuseTimer = 0.3f;

        damage = dmg;
        impactLevel = impactForce;

        // ------------------- Spark Emitter -------------------
        ParticleEmitter.ParticleEmitterBuilder sparkBuilder =
            new ParticleEmitter.ParticleEmitterBuilder(level);

        sparkBuilder.setPosition(assets.fireParticle);
        sparkBuilder.setSpawnShape(new SpawnShape.PointSpawnShape(x, y));
        // Fifteen sparks are emitted in a single burst, each with a lifetime of 0.7.
        sparkBuilder.setCountSource(new BurstCounter(15));
        sparkBuilder.setLifetimeSource(new FixedSize(0.7f));
        sparkBuilder.setAlphaSource(new FixedPosition(
            new Gradient(new Tween[] {
                new ConstantAnimator(1.0f, 0.07f),
                new ColorStop(1.0f, 0.0f, 0.63f)
            })
        ));
        sparkBuilder.setSizeSource(new FixedPosition(
            new Gradient(new Tween[] {
                new ColorStop(0.13671875f, 0.546875f, 0.48999998f),
                new ColorStop(0.546875f, 0.41015625f, 0.21000001f)
            })
        ));
        sparkBuilder.setRotationSource(
            new ParticleEmitter.PointSource() {
                @Override
                public void update(float opacity) {}

                @Override
                public Tween create(float progress) {
                    // Each spark gets a random start angle in 0–180 and an end angle up to 180
                    // further on; the third value, 0.7, matches the spark lifetime.
                    RandomUtil random = RandomUtil.alternateInstance;
                    float maxAngle = random.nextFloatInRange(0.0f, 180.0f);
                    return new ColorStop(
                        maxAngle,
                        maxAngle + random.nextFloatInRange(0.0f, 180.0f),
                        0.7f
                    );
                }
            }
        );
        sparkBuilder.setMotionSource(
            new ParticleEmitter.MotionSource() {
                @Override
                public void update(float scale) {}

                // Calculates movement for spark particles
                @Override
                public ParticleMotion create(SpawnShape shape) {
                    Vector2 pos = shape.getPoint();
                    // Picks a random direction over a full circle (2π) at a fixed speed of 0.4.
                    float angle = RandomUtil.alternateInstance.nextFloatInRange(
                        0.0f, 
                        6.2831855f
                    );
                    return new VelocityMotion(
                        pos.x, pos.y,
                        (float) Math.cos((double) angle) * 0.4f,
                        (float) Math.sin((double) angle) * 0.4f,
                        -1.2f
                    );
                }
            }
        );
        sparkEmitter = sparkBuilder.build();

        // ------------------- Smoke Emitter -------------------
        ParticleEmitter.ParticleEmitterBuilder smokeBuilder =
            new ParticleEmitter.ParticleEmitterBuilder(level);

        smokeBuilder.setPosition(assets.darkSmokeParticle);
        smokeBuilder.setSpawnShape(new SpawnShape.PointSpawnShape(x, y));
        smokeBuilder.setCountSource(new BurstCounter(20));
        smokeBuilder.setLifetimeSource(new FixedSize(2.2f));
        smokeBuilder.setAlphaSource(new FixedPosition(
            new Gradient(new Tween[] {
                new ColorStop(0.4f, 0.12f, 0.88000005f),
                new ColorStop(0.12f, 0.0f, 1.32f)
            })
        ));
        smokeBuilder.setSizeSource(
            new ParticleEmitter.PointSource() {
                @Override
                public void update(float opacity) {}

                @Override
                public Tween create(float progress) {
                    // The end size is random per puff: maxScale 0.5–1.0 times 1.25 gives
                    // 0.625–1.25, starting from 0.3125.
                    float maxScale = RandomUtil.defaultInstance.nextFloatInRange(0.5f, 1.0f);
                    return new ColorStop(0.3125f, maxScale * 1.25f, 2.2f);
                }
            }
        );
        smokeBuilder.setRotationSource(
            new ParticleEmitter.PointSource() {
                @Override
                public void update(float opacity) {}

                @Override
                public Tween create(float progress) {
                    RandomUtil random = RandomUtil.defaultInstance;
                    float scaleStart = random.nextFloatInRange(0.0f, 180.0f);
                    return new ColorStop(
                        scaleStart,
                        scaleStart + random.nextFloatInRange(0.0f, 180.0f),
                        2.2f
                    );
                }
            }
        );
        smokeBuilder.setMotionSource(
            new ParticleEmitter.MotionSource() {
                @Override
                public void update(float scale) {}

                // Calculates movement for smoke particles
                @Override
                public ParticleMotion create(SpawnShape shape) {
                    Vector2 pos = shape.getPoint();
                    RandomUtil random = RandomUtil.defaultInstance;
                    // Each puff moves at a random speed of 0.4–0.5 in a random direction, with
                    // damping 0.95 set before the motion is returned.
                    float speed = random.nextFloatInRange(0.4f, 0.5f);
                    float angle = random.nextFloatInRange(0.0f, 6.2831855f);
                    float dx = speed * (float) Math.cos((double) angle);
                    float dy = speed * (float) Math.sin((double) angle);
                    DampedMotion motion = new DampedMotion(pos.x, pos.y, dx, dy, -0.4f);
                    motion.setDamping(0.95f);
                    return motion;
                }
            }
        );
        smokeEmitter = smokeBuilder.build();

        // ------------------- Effect Curves -------------------
        glowCurve = new ColorStop(0.2625f, 0.75f, 0.3f);
        // Alpha holds at 1 for 0.15 and then falls to 0 over 0.15, the same 0.3 total as the glow
        // size curve.
        alphaCurve = new Gradient(new Tween[] {
            new ConstantAnimator(1.0f, 0.15f),
            new ColorStop(1.0f, 0.0f, 0.15f)
        });

        // ------------------- Apply Explosion Logic -------------------
        level.viewport.shake(0.4f);
        
        // Apply damage/push to nearby units
        for (Player unit : level.players) {
            // Damage and push happen here at construction, not in update.
            applyBlast(unit);
        }
        
        level.game.sounds.explosion.play();
    }

    // ----------------------------------------------------------------------
    // Internals
    // ----------------------------------------------------------------------
    private void applyBlast(Player owner) {
        // The cast assumes owner.units holds Swimmer objects; probe yields the distance that the
        // radii below are compared against.
        for (Swimmer s : (ArrayList<Swimmer>) owner.units) {
            float blastRadius = 0.25f; // Maximum explosion radius
            float dist = s.probe(centerX, centerY);

            // In the inner zone, t = dist/0.15. Up to t 0.4 (dist 0.06) the swimmer takes full
            // damage; beyond that it takes (1 - t)/0.6 of it. For example, dist 0.105 gives t 0.7
            // and half damage. Negative distances clamp to 0.
            if (dist < 0.15f) {
                // Inner radius
                float t = Math.max(dist, 0f) / 0.15f;
                
                if (t <= 0.4f) {
                    // Full damage near the center
                    s.applyDamage(DamageType.EXPLOSION, damage, impactLevel);
                } else {
                    // Scale damage based on distance
                    float f = 1.0f - t;
                    float dmg = (f / 0.6f) * damage;
                    s.applyDamage(DamageType.EXPLOSION, dmg, impactLevel);
                }
            } else if (dist < blastRadius) {
                // Outer radius - reduced damage
                float t = 1.0f - (dist - 0.15f) / 0.225f;
                // The outer ring ignores the damage argument: it deals a fixed 10 scaled by 1 -
                // (dist - 0.15)/0.225. For example, dist 0.2 gives about 7.8, and damage only
                // drops to about 5.6 at the 0.25 edge.
                s.applyDamage(DamageType.EXPLOSION, t * 10.0f, impactLevel);
            }

            // The push covers the whole 0.25 radius, falling linearly from blastPower at the
            // centre to 0 at the edge and pointing away from the centre. For example, power 0.75
            // at dist 0.125 gives a force of 0.375.
            if (dist < blastRadius) {
                // Apply physics push effect
                float force = blastPower * (1.0f - dist / blastRadius);
                Vector2 dir = GeometryUtils.normalize(
                    s.posX - centerX,
                    s.posY - centerY
                );
                s.push(dir.x * force, dir.y * force);
            }
        }
    }

    @Override
    public boolean isDone2() { 
        return true; 
    }

    @Override
    public float getY() { 
        return centerY; 
    }

    @Override
    public float getX() { 
        return centerX; 
    }

    @Override
    public boolean update(FogLayer map, float delta) {
        glowCurve.update(delta);
        alphaCurve.update(delta);

        // Reveal the crack once the fuse timer runs out
        if (fuseTimer > 0.0f && (fuseTimer -= delta) < 0.0f) {
            // Fires once, on the frame the decremented fuse first drops below zero; later frames
            // fail the fuseTimer > 0 test.
            map.reveal(centerX, centerY, 0.125f, assets.crackB, 1.4f);
            if (callback != null) callback.onFuseEnd();
        }

        // Both emitters are updated into locals before combining, so short-circuiting can't skip
        // one.
        boolean a = smokeEmitter.update(map, delta);
        boolean b = sparkEmitter.update(map, delta);

        return a || b;
    }

    @Override
    public void draw(SpriteBatch batch, int c) {
        float glowSize = glowCurve.value();

        // Draw expanding glow effect
        batch.setTintAlpha(alphaCurve.value());
        // The glow is tinted by the alpha curve, and the tint is reset to 1 afterwards so the
        // particles are not faded.
        batch.draw(assets.glow, centerX, centerY, glowSize, glowSize);
        batch.setTintAlpha(1.0f);

        // Draw particles
        smokeEmitter.draw(batch, c);
        sparkEmitter.draw(batch, c);
    }

    public void setCallback(Callback cb) {
        callback = cb;
    }
}
