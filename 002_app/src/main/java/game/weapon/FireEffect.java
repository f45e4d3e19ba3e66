/*
 * Explosion at a fixed point. The constructor builds a fire and a smoke particle emitter, shakes
 * the match's pointer, applies damage and a push to each creature of every team track, and plays
 * match.game.fonts.explosion. Afterwards, update advances the glow and flame tweens and runs a 0.3
 * countdown that erases terrain and notifies the listener. The effect stays alive while either
 * emitter's update returns true, and render draws the glow beneath both particle sets.
 */
package game.weapon;

import app.creature.Creature;
import app.creature.DamageType;
import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.SpriteBatch;
import app.geom.Vec2;
import app.tween.ConstantTween;
import app.tween.CurvePair;
import app.tween.Keyframe;
import app.tween.Tween;
import game.GameTextures;
import game.LayerEntity;
import game.Landscape;
import game.Match;
import game.Track;
import particles.AcceleratedMotion;
import particles.BurstCounter;
import particles.ConstantScalar;
import particles.DampedMotion;
import particles.Emitter;
import particles.FixedPlacement;
import particles.Motion;
import particles.SpawnShape;

public class FireEffect implements LayerEntity {
    /**
     * Checked only at the moment the countdown crosses zero, so a listener set after that point is
     * never called.
     */
    private ExpireListener listener;

    private final Match body;
    private final GameTextures renderer;
    private final float posX;
    private final float posY;
    private final float power;
    /**
     * Delay before the terrain is erased; it starts at 0.3 and is counted down in update.
     */
    private float timer;
    /**
     * Holds the damage argument, which applyExplosion uses as the full damage.
     */
    private final int lifetime;
    private final Emitter fireEmitter;
    private final Emitter smokeEmitter;
    private final Tween glowScale;
    private final Tween flameScale;

    public FireEffect(Match match, float x, float y, int damage) {
        this(match, x, y, damage, 0.75f);
    }

    public FireEffect(Match match, final float x, final float y, int damage, float blastPower) {
        body = match;
        renderer = match.game.sprites;
        posX = x;
        posY = y;
        power = blastPower;
        timer = 0.3f;
        lifetime = damage;

        Emitter.Builder fireBuilder = new Emitter.Builder(match);
        fireBuilder.setSprite(renderer.fireParticle);
        fireBuilder.setShape(new SpawnShape.PointShape(x, y));
        fireBuilder.setSpawner(new BurstCounter(15));
        fireBuilder.setScale(new ConstantScalar(0.7f));
        
        // The fade segments' last arguments, 0.07 and 0.63, sum to 0.7, the same value the fire
        // rotation tween uses; the size segments below (0.49 and 0.21) also sum to 0.7.
        Tween[] fireFadeTweens =  new Tween[2];
        fireFadeTweens[0] =  new ConstantTween(1.0f, 0.07f);
        fireFadeTweens[1] =  new Keyframe(1.0f, 0.0f, 0.63f);
        CurvePair fireFadeCurve = new CurvePair(fireFadeTweens);
        fireBuilder.setFade(new FixedPlacement(fireFadeCurve));
        
        Tween[] fireSizeTweens =  new Tween[2];
        fireSizeTweens[0] =  new Keyframe(0.13671875f, 0.546875f, 0.48999998f);
        fireSizeTweens[1] =  new Keyframe(0.546875f, 0.41015625f, 0.21000001f);
        CurvePair fireSizeCurve = new CurvePair(fireSizeTweens);
        fireBuilder.setSize(new FixedPlacement(fireSizeCurve));
        
        fireBuilder.setRotation(new Emitter.Placement() {
            @Override
            public Tween getPosition(float initialScale) {
                RandomUtil random = RandomUtil.secondary;
                // The start value is drawn between 0 and 180 and the end lies up to 180 past it,
                // so each particle turns by a random amount between 0 and 180.
                float from = random.randomFloat(0.0f, 180.0f);
                float to = random.randomFloat(0.0f, 180.0f) + from;
                return new Keyframe(from, to, 0.7f);
            }

            @Override
            public void update(float deltaTime) {
            }
        });
        fireBuilder.setMotion(new Emitter.MotionFactory() {
            @Override
            public Motion createMotion(SpawnShape spawnShape) {
                Vec2 point = spawnShape.sample();
                RandomUtil random = RandomUtil.secondary;
                // 6.2831855 is 2π, so the direction is drawn over the full circle at a fixed speed
                // of 0.4, with -1.2 passed as AcceleratedMotion's last argument.
                float angle = random.randomFloat(0.0f, 6.2831855f);
                float velocity = 0.4f;
                double angleDouble = (double) angle;
                return new AcceleratedMotion(point.x, point.y,
                        (float) Math.cos(angleDouble) * velocity,
                        (float) Math.sin(angleDouble) * velocity, -1.2f);
            }

            @Override
            public void update(float deltaTime) {
            }
        });
        fireEmitter = fireBuilder.build();

        Emitter.Builder smokeBuilder = new Emitter.Builder(match);
        smokeBuilder.setSprite(renderer.darkSmokeParticle);
        smokeBuilder.setShape(new SpawnShape.PointShape(x, y));
        smokeBuilder.setSpawner(new BurstCounter(20));
        smokeBuilder.setScale(new ConstantScalar(2.2f));
        
        Tween[] smokeFadeTweens =  new Tween[2];
        // The smoke fade segments last 0.88 and 1.32, which sum to 2.2, matching the smoke size
        // and rotation tweens.
        smokeFadeTweens[0] =  new Keyframe(0.4f, 0.12f, 0.88000005f);
        smokeFadeTweens[1] =  new Keyframe(0.12f, 0.0f, 1.32f);
        CurvePair smokeFadeCurve = new CurvePair(smokeFadeTweens);
        smokeBuilder.setFade(new FixedPlacement(smokeFadeCurve));
        
        smokeBuilder.setSize(new Emitter.Placement() {
            @Override
            public Tween getPosition(float initialScale) {
                RandomUtil random = RandomUtil.shared;
                float from = random.randomFloat(0.5f, 1.0f);
                // With from between 0.5 and 1, the end value lies between 0.625 and 1.25, always
                // starting from 0.3125.
                return new Keyframe(0.3125f, from * 1.25f, 2.2f);
            }

            @Override
            public void update(float deltaTime) {
            }
        });
        smokeBuilder.setRotation(new Emitter.Placement() {
            @Override
            public Tween getPosition(float initialScale) {
                RandomUtil random = RandomUtil.shared;
                float from = random.randomFloat(0.0f, 180.0f);
                float to = random.randomFloat(0.0f, 180.0f) + from;
                return new Keyframe(from, to, 2.2f);
            }

            @Override
            public void update(float deltaTime) {
            }
        });
        smokeBuilder.setMotion(new Emitter.MotionFactory() {
            @Override
            public Motion createMotion(SpawnShape spawnShape) {
                Vec2 point = spawnShape.sample();
                RandomUtil random = RandomUtil.shared;
                // Speed varies from 0.4 to 0.5 in a random direction, and setDamping(0.95) is
                // applied after the DampedMotion is created.
                float speed = random.randomFloat(0.4f, 0.5f);
                double angle = (double) random.randomFloat(0.0f, 6.2831855f);
                float velocityX = ((float) Math.cos(angle)) * speed;
                float velocityY = ((float) Math.sin(angle)) * speed;
                DampedMotion motion = new DampedMotion(point.x, point.y, velocityX, velocityY, -0.4f);
                motion.setDamping(0.95f);
                return motion;
            }

            @Override
            public void update(float deltaTime) {
            }
        });
        smokeEmitter = smokeBuilder.build();

        glowScale = new Keyframe(0.2625f, 0.75f, 0.3f);
        Tween[] flameTweens =  new Tween[2];
        flameTweens[0] =  new ConstantTween(1.0f, 0.15f);
        flameTweens[1] =  new Keyframe(1.0f, 0.0f, 0.15f);
        flameScale = new CurvePair(flameTweens);
        // Shake, damage and push happen once, at construction, not on each update.
        match.pointer.shake(0.4f);
        for (Track track : match.teams) {
            applyExplosion(track);
        }
        match.game.fonts.explosion.play();
    }

    private void applyExplosion(Track track) {
        for (Creature creature : track.items) {
            float distance = creature.probeDistance(posX, posY);
            // In the inner zone under 0.15, distance is scaled to a proximity from 0 to 1, with
            // negative distances counted as 0. Up to proximity 0.4 (distance 0.06) the full
            // lifetime damage applies; beyond that it falls linearly. For example, lifetime 30 at
            // distance 0.105 gives proximity 0.7 and damage 0.3 / 0.6 * 30 = 15.
            if (distance < 0.15f) {
                float proximity = Math.max(distance, 0.0f) / 0.15f;
                if (proximity <= 0.4f) {
                    creature.takeDamage(DamageType.EXPLOSION, (float) lifetime);
                } else {
                    creature.takeDamage(DamageType.EXPLOSION, (1.0f - proximity) / 0.6f * ((float) lifetime));
                }
            } else if (distance < 0.25f) {
                // The outer ring from 0.15 to 0.25 ignores lifetime: damage falls from 10 at 0.15
                // to about 5.6 at 0.25, and distance 0.2 gives (1 - 0.05 / 0.225) * 10 ≈ 7.8.
                creature.takeDamage(DamageType.EXPLOSION, (1.0f - (distance - 0.15f) / 0.225f) * 10.0f);
            }

            if (distance < 0.25f) {
                // The push falls linearly to zero at 0.25 and points from the blast toward the
                // creature; power 0.75 at distance 0.1 gives a force of 0.45.
                float force = power * (1.0f - distance / 0.25f);
                Vec2 direction = GeometryUtils.normalize(creature.x - posX, creature.y - posY);
                creature.push(force * direction.x, force * direction.y);
            }
        }
    }

    @Override
    public boolean update(Landscape terrain, float deltaTime) {
        glowScale.update(deltaTime);
        flameScale.update(deltaTime);

        // The update that takes timer below zero calls eraseWorms at the blast point with 0.125
        // and renderer.crackB, then calls the listener; after that, timer > 0 fails and this block
        // is skipped.
        if (timer > 0.0f) {
            timer -= deltaTime;
            if (timer < 0.0f) {
                terrain.eraseWorms(posX, posY, 0.125f, renderer.crackB, 1.4f);
                if (listener != null) {
                    listener.onExpire();
                }
            }
        }

        // Both emitters are always updated
        boolean smokeAlive = smokeEmitter.update(terrain, deltaTime);
        boolean fireAlive = fireEmitter.update(terrain, deltaTime);
        // Neither the terrain countdown nor the tweens affect the result; this returns false only
        // when both emitters' updates return false.
        return smokeAlive || fireAlive;
    }

    @Override
    public void render(SpriteBatch spriteBatch, int swap) {
        float scale = glowScale.value();
        // The glow is drawn with its alpha from flameScale and its size from glowScale, then alpha
        // is reset to 1 so the particles are not faded by it.
        spriteBatch.setAlpha(flameScale.value());
        spriteBatch.drawSprite(renderer.glow, posX, posY, scale, scale);
        spriteBatch.setAlpha(1.0f);
        smokeEmitter.render(spriteBatch, swap);
        fireEmitter.render(spriteBatch, swap);
    }

    @Override
    public float getX() {
        return posX;
    }

    @Override
    public float getY() {
        return posY;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    public void setListener(ExpireListener listener) {
        this.listener = listener;
    }

    public interface ExpireListener {
        void onExpire();
    }
}
