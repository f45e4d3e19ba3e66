/*
 * Plays out one bomb explosion and applies its damage. The constructor does all the gameplay work
 * at once. It builds a fire and a smoke particle emitter and sets up the glow tweens. It then
 * shakes the viewport, plays the explosion sound, and damages and pushes every unit of every
 * player in range. After that, update only advances the tweens, calls fogLayer.reveal with the
 * crackC sprite once 0.3 time units have passed, and steps both emitters. draw renders the glow
 * beneath the smoke and fire.
 */
package game.airstrike;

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

import tween.ColorStop;
import tween.ConstantAnimator;
import tween.Gradient;
import tween.Tween;

import particles.BurstCounter;
import particles.DampedMotion;
import particles.DecayMotion;
import particles.FixedPosition;
import particles.FixedSize;
import particles.ParticleEmitter;
import particles.ParticleMotion;
import particles.SpawnShape;

import java.util.ArrayList;

public class BombExplosion implements SizedActor {
    private final MatchScreen screen;
    private final GameTextures assets;
    private final float posX;
    private final float posY;
    private final int ownerIndex;

    private float crackTimer;
    private final ParticleEmitter fireEmitter;
    private final ParticleEmitter smokeEmitter;
    private float glowScale;
    private final Tween glowSize;
    private final Tween glowAlpha;

    public BombExplosion(MatchScreen screen, float posX, float posY, float radius, int damage) {
        this.screen = screen;
        this.assets = screen.game.atlas;

        this.posX = posX;
        this.posY = posY;
        // The last constructor argument is stored here and passed as the third argument of every
        // applyDamage call, while the radius argument becomes the damage amount.
        this.ownerIndex = damage;
        // Counts down in update; the fog reveal fires once, on the first update that takes it
        // below zero.
        this.crackTimer = 0.3f;

        ParticleEmitter.ParticleEmitterBuilder fireBuilder = new ParticleEmitter.ParticleEmitterBuilder(screen);

        fireBuilder.setPosition(assets.fireParticle);
        fireBuilder.setSpawnShape(new SpawnShape.PointSpawnShape(posX, posY));
        // Both emitters get a BurstCounter of 15 at the explosion point. Fire particles live 0.7
        // and smoke particles 2.2, and the per-particle tweens below use the same durations.
        fireBuilder.setCountSource(new BurstCounter(15));
        fireBuilder.setLifetimeSource(new FixedSize(0.7f));
        Tween[] tweens = new Tween[]{new ConstantAnimator(1.0F, 0.07F), new ColorStop(1.0F, 0.0F, 0.63F)};
        Gradient gradient = new Gradient(tweens);
        fireBuilder.setAlphaSource(new FixedPosition(gradient));
        tweens = new Tween[]{new ColorStop(0.09765625F, 0.390625F, 0.48999998F), new ColorStop(0.390625F, 0.29296875F, 0.21000001F)};
        gradient = new Gradient(tweens);
        fireBuilder.setSizeSource(new FixedPosition(gradient));
        fireBuilder.setRotationSource(new ParticleEmitter.PointSource() {
            @Override
            public void update(float t) {
            }

            @Override
            public Tween create(float t) {
                RandomUtil random = RandomUtil.defaultInstance;
                float start = random.nextFloatInRange(0.0F, 180.0F);
                float spread = random.nextFloatInRange(-120.0F, 120.0F);
                return new ColorStop(start, spread + start, 0.7F);
            }
        });
        fireBuilder.setMotionSource(new ParticleEmitter.MotionSource() {
            @Override
            public void update(float t) {
            }

            @Override
            public ParticleMotion create(SpawnShape shape) {
                Vector2 position = shape.getPoint();
                RandomUtil randomUtil = RandomUtil.defaultInstance;
                // Each fire particle gets a random direction over the full circle and a speed from
                // 0.01 to 0.05; for example, angle 0 with speed 0.03 heads along +x.
                float angle = randomUtil.nextFloatInRange(0.0F, 6.2831855F);
                float speed = randomUtil.nextFloatInRange(0.01F, 0.05F);
                float directionX = (float) Math.cos(angle);
                float directionY = (float) Math.sin(angle);
                return new DecayMotion(position.x, position.y, directionX, directionY, speed, 0.7F);
            }
        });
        this.fireEmitter = fireBuilder.build();
        ParticleEmitter.ParticleEmitterBuilder smokeBuilder = new ParticleEmitter.ParticleEmitterBuilder(screen);

        smokeBuilder.setPosition(assets.darkSmokeParticle);
        smokeBuilder.setSpawnShape(new SpawnShape.PointSpawnShape(posX, posY));
        smokeBuilder.setCountSource(new BurstCounter(15));
        smokeBuilder.setLifetimeSource(new FixedSize(2.2f));
        tweens = new Tween[]{new ColorStop(0.4E0F, 0.12F, 0.88000005F), new ColorStop(0.12F, 0.0F, 1.32F)};
        gradient = new Gradient(tweens);
        smokeBuilder.setAlphaSource(new FixedPosition(gradient));
        smokeBuilder.setSizeSource(new ParticleEmitter.PointSource() {
            @Override
            public void update(float t) {
            }

            @Override
            public Tween create(float t) {
                RandomUtil random = RandomUtil.defaultInstance;
                // Each smoke particle gets its own size tween whose second value is 0.6875 scaled
                // by a random factor from 0.5 to 1.0.
                float factor = random.nextFloatInRange(0.5F, 1.0F);
                return new ColorStop(0.171875F, factor * 0.6875F, 2.2F);
            }
        });
        smokeBuilder.setRotationSource(new ParticleEmitter.PointSource() {
            @Override
            public void update(float t) {
            }

            @Override
            public Tween create(float t) {
                RandomUtil random = RandomUtil.defaultInstance;
                float start = random.nextFloatInRange(0.0F, 180.0F);
                float spread = random.nextFloatInRange(0.0F, 180.0F);
                return new ColorStop(start, spread + start, 2.2F);
            }
        });
        smokeBuilder.setMotionSource(new ParticleEmitter.MotionSource() {
            @Override
            public void update(float t) {
            }

            @Override
            public ParticleMotion create(SpawnShape shape) {
                Vector2 position = shape.getPoint();
                RandomUtil randomUtil = RandomUtil.defaultInstance;
                // Smoke moves faster, 0.26 to 0.36 along a random direction, with the velocity
                // already scaled by that speed and damping set to 0.95 afterwards. For example,
                // speed 0.3 at angle π/2 starts at velocity (0, 0.3).
                float radius = randomUtil.nextFloatInRange(0.26F, 0.36F);
                float angle = randomUtil.nextFloatInRange(0.0F, 6.2831855F);
                float velocityX = (float) Math.cos(angle);
                float velocityY = (float) Math.sin(angle);
                DampedMotion motion = new DampedMotion(position.x, position.y, radius * velocityX, radius * velocityY, -0.3F);
                motion.setDamping(0.95F);
                return motion;
            }
        });
        this.smokeEmitter = smokeBuilder.build();
        // glowScale 0.3 is the third argument of glowSize and, halved to 0.15, of each of the two
        // glowAlpha stages.
        this.glowScale = 0.3f;
        this.glowSize = new ColorStop(0.13999999f, 0.39999998f, this.glowScale);
        tweens = new Tween[]{new ConstantAnimator(1.0F, glowScale * 0.5F), new ColorStop(1.0F, 0.0F, glowScale * 0.5F)};
        gradient = new Gradient(tweens);
        this.glowAlpha = gradient;

        // Screen shake, sound and damage all happen once, here at construction, and the damage
        // reaches the units of every player in screen.players.
        screen.viewport.shake(0.2f);
        screen.game.sounds.explosion.play();

        for (Player player : screen.players) {
            applyBlastDamage(player, radius);
        }

    }

    private void applyBlastDamage(Player unit, float damage) {
        for (Swimmer swimmer : (ArrayList<Swimmer>) unit.units) {
            float distanceToCenter = swimmer.probe(posX, posY);

            // Inside 0.096 the hit is scaled by r = max(distance, 0) / 0.096, so a negative probe
            // result counts as the centre. Trace with damage 20 at distance 0.072: r = 0.75,
            // factor (1 - 0.75) / 0.6 ≈ 0.417, damage ≈ 8.3, and push 0.5 × 0.25 = 0.125.
            if (distanceToCenter < 0.096f) {
                float distanceOverRadius = Math.max(distanceToCenter, 0.0f) / 0.096f;

                // Up to r = 0.4 the factor stays 1; beyond it, (1 - r) / 0.6 falls linearly from 1
                // at r = 0.4 to 0 at r = 1.
                float exposureFactor = 0.4f >= distanceOverRadius ? 1.0f : (1.0f - distanceOverRadius) / 0.6f;

                swimmer.applyDamage(DamageType.EXPLOSION, exposureFactor * damage, ownerIndex);

                // Knockback effect
                float invSquare = 1.0f - distanceOverRadius;
                Vector2 direction = GeometryUtils.normalize(swimmer.posX - this.posX, swimmer.posY - this.posY);
                float knockbackForce = 0.5f * (0.4f >= distanceOverRadius ? 1.0f : invSquare);
                swimmer.push(direction.x * knockbackForce, direction.y * knockbackForce);

            } else if (distanceToCenter < 0.24f) {
                // Between 0.096 and 0.24 a flat 5 is scaled down linearly, with no push and
                // independent of the damage argument. For example, distance 0.168 gives (0.168 -
                // 0.096) / 0.144 = 0.5 and 2.5 damage; units at 0.24 or farther take nothing.
                float distanceFactor = (distanceToCenter - 0.096f) / 0.144f;
                swimmer.applyDamage(DamageType.EXPLOSION, 5.0f * (1.0f - distanceFactor), ownerIndex);
            }
        }
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public float getY() {
        return posY;
    }

    @Override
    public float getX() {
        return posX;
    }

    @Override
    public boolean update(FogLayer fogLayer, float delta) {
        this.glowSize.update(delta);
        this.glowAlpha.update(delta);

        // With delta 0.25 the timer goes 0.3, 0.05, -0.2, so the reveal happens on the second
        // update; afterwards the timer stays negative and this block is skipped.
        if (crackTimer > 0f) {
            crackTimer -= delta;
            if (crackTimer < 0f) {
                fogLayer.reveal(posX, posY, 0.08f, assets.crackC, 1.55f);
            }
        }

        // Both emitters are updated into separate locals before combining, so a true from smoke
        // cannot short-circuit the fire update; the result is true while either emitter reports
        // true.
        boolean update = this.smokeEmitter.update(fogLayer, delta);
        boolean isUpdate = this.fireEmitter.update(fogLayer, delta);

        return update || isUpdate;
    }

    @Override
    public void draw(SpriteBatch spriteBatch, int layer) {
        float scale = this.glowSize.value();
        // The glow alpha is set on the batch only for the glow draw and reset to 1.0 so that the
        // emitters are not tinted by it; fire is drawn last, over the smoke.
        spriteBatch.setTintAlpha(this.glowAlpha.value());
        spriteBatch.draw(assets.glow, this.posX, this.posY, scale, scale);
        spriteBatch.setTintAlpha(1.0f);
        this.smokeEmitter.draw(spriteBatch, layer);
        this.fireEmitter.draw(spriteBatch, layer);
    }
}
