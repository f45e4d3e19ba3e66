/*
 * Plays a grenade explosion and applies its damage once, at construction, to every creature on
 * every team. The constructor builds a spark emitter and a smoke emitter, sets up the glow tweens,
 * shakes the view and runs applyBlast per team. Each frame, update advances the glow tweens, drops
 * a crack decal once the short fuse timer runs out, and steps both emitters. render draws the
 * fading glow under the smoke and spark particles.
 */
package app.grenade;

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
import game.Match;
import game.Track;
import game.UpdateContext;
import particles.AcceleratedMotion;
import particles.BurstCounter;
import particles.ConstantScalar;
import particles.DampedMotion;
import particles.Emitter;
import particles.FixedPlacement;
import particles.Motion;
import particles.SpawnShape;

public class ExplosionEffect implements LayerEntity {
    private final Match       game;
    private final GameTextures assets;
    private final Emitter sparkEmitter, smokeEmitter;
    private final Tween glowColor;
    private final Tween glowSize;

    /**
     * Counts down from 0.3 seconds in update; the crack decal is added on the frame it first drops
     * below zero.
     */
    private float fuseTimer;
    private final float centerX, centerY, blastPower;

    /**
     * The delta argument is not a frame time here: it only scales the push in applyBlast, and
     * GrenadeType.BASIC passes 0.8.
     */
    public ExplosionEffect(Match game, float x, float y, float blastPower, float delta) {
        this.game = game;
        assets = this.game.game.textures;
        centerX = x;
        centerY = y;
        fuseTimer = 0.3f;
        this.blastPower = blastPower;

        {
            Emitter.Builder builder = new Emitter.Builder(game);
            builder.setSprite(assets.fireParticle);
            builder.setShape(new SpawnShape.PointShape(x, y));
            // All 25 sparks spawn in a single burst at the blast center.
            builder.setSpawner(new BurstCounter(25));
            builder.setScale(new ConstantScalar(0.9f));
            builder.setSizeCurve(new FixedPlacement(new CurvePair(new ConstantTween(1, 0.089999996f), new Keyframe(1, 0, 0.80999994f))));
            builder.setColorCurve(new FixedPlacement(new CurvePair(
                    new Keyframe(0.13671875f, 0.65625f, 0.63f),
                    new Keyframe(0.546875f, 0.41015625f, 0.27f)
            )));
            // Each spark gets its own rotation: it starts at a random angle from 0 to 180 and
            // turns by another 0 to 180 over 0.9 seconds.
            builder.setAngle(new Emitter.Placement() {
                public void update(float delta){}
                @Override
                public Tween getPosition(float time) {
                    float a1 = RandomUtil.secondary.randomFloat(0, 180);
                    float a2 = RandomUtil.secondary.randomFloat(0, 180) + a1;
                    return new Keyframe(a1, a2, 0.9f);
                }
            });
            builder.setMotion(new Emitter.MotionFactory() {
                @Override
                public void update(float delta) {

                }

                @Override
                public Motion createMotion(SpawnShape shape) {
                    Vec2 p = shape.sample();
                    // Sparks leave at a fixed speed of 0.5 in a uniformly random direction.
                    float a = RandomUtil.secondary.randomFloat(0, (float) Math.PI * 2);
                    return new AcceleratedMotion(
                            p.x, p.y,
                            0.5f * (float)Math.cos(a), 0.5f * (float)Math.sin(a),
                            -1.2f);
                }
            });
            sparkEmitter = builder.build();
        }

        {
            Emitter.Builder builder = new Emitter.Builder(game);
            builder.setSprite(assets.darkSmokeParticle);
            builder.setShape(new SpawnShape.PointShape(x, y));
            builder.setSpawner(new BurstCounter(25));
            builder.setScale(new ConstantScalar(2.2f));
            builder.setSizeCurve(new FixedPlacement(new CurvePair(
                    new Keyframe(0.4f, 0.12f, 0.88000005f),
                    new Keyframe(0.12f, 0.0f, 1.32f)
            )));
            builder.setColorCurve(new Emitter.Placement() {
                public void update(float delta){}
                @Override
                public Tween getPosition(float time) {
                    float a = RandomUtil.primary.randomFloat(0.5f, 1.1f);
                    return new Keyframe(5.0f/ 16, 5.0f / 4 * a, 2.2f);
                }
            });
            builder.setAngle(new Emitter.Placement() {
                public void update(float delta){}

                @Override
                public Tween getPosition(float time) {
                    float a1 = RandomUtil.primary.randomFloat(0, 180);
                    float a2 = RandomUtil.primary.randomFloat(0, 180) + a1;
                    return new Keyframe(a1, a2, 2.2f);
                }
            });
            builder.setMotion(new Emitter.MotionFactory() {
                public void update(float delta){}
                @Override
                public Motion createMotion(SpawnShape shape) {
                    Vec2 p = shape.sample();
                    // Smoke speed is random between 0.5 and 0.6, and the 0.95 damping set below
                    // slows each puff.
                    float v = RandomUtil.primary.randomFloat(0.5f, 0.6f);
                    float a = RandomUtil.primary.randomFloat(0, (float) Math.PI * 2);

                    DampedMotion motion = new DampedMotion(
                            p.x, p.y,
                            v * (float)Math.cos(a), v * (float)Math.sin(a),
                            -0.4f);
                    motion.setDamping(0.95f);
                    return motion;
                }
            });
            smokeEmitter = builder.build();
        }

        // Both glow tweens last 0.3 seconds: the size grows from 0.2625 to 0.75, while the alpha
        // stays at 1 for 0.15 seconds and then fades to 0 over the next 0.15.
        glowSize = new Keyframe(0.2625f, 0.75f, 0.3f);
        glowColor = new CurvePair(new ConstantTween(1, 0.15f), new Keyframe(1, 0, 0.15f));

        game.pointer.shake(0.4f);

        for (Track team : game.teams) {
            applyBlast(team, delta);
        }
    }

    /**
     * Splits distance from the center into two zones. Inside 0.21, damage depends on the fraction
     * kp of that radius, and the creature is pushed directly away from the center. Between 0.21
     * and 0.35, it takes a smaller flat-scale hit with no push.
     */
    private void applyBlast(Track team, float delta){
        for (Creature item : team.items) {
            float d = item.probeDistance(centerX, centerY);
            if (d < 0.21000001f) {
                // full damage near the center, linear falloff towards the edge of the blast
                float kp = Math.max(d, 0.0f)/0.21000001f;
                // kp up to 0.4 (d at most 0.084) takes the full blastPower. Beyond that, k falls
                // linearly from 1 at kp 0.4 to 0 at kp 1. For example, blastPower 50 at d 0.147
                // gives kp 0.7, k 0.5 and 25 damage after the int cast.
                if (kp <= 0.4f) {
                    item.takeDamage(DamageType.EXPLOSION, blastPower);
                } else {
                    float k = (1.0f - kp)/0.6f;
                    int dm = (int) (blastPower * k);
                    item.takeDamage(DamageType.EXPLOSION, dm);
                }
                // The push strength follows the same zones (1 in the core, then 1 minus kp) and is
                // scaled by the constructor's delta argument.
                float f = (kp <= 0.4f) ? 1.0f: 1.0f - kp;
                f = f * delta;
                Vec2 v = GeometryUtils.normalize(item.x - centerX, item.y - centerY);
                item.push(f * v.x, f * v.y);
                continue;
            }
            // weaker damage in the outer ring, without push
            float kp = 0.35f;
            // Damage here drops from 15 at d 0.21 to 8 just inside 0.35: 1 - 0.14/0.315 is about
            // 0.556, times 15 is 8.33, truncated to 8.
            if (d < kp) {
                float k = 1.0f - (d - 0.21000001f)/0.315f;
                int dammage = (int)(15 * (k));
                item.takeDamage(DamageType.EXPLOSION, dammage);
            }
        }

        game.game.sounds.explosion.play();
    }

    @Override
    public boolean update(UpdateContext context, float delta) {
        glowSize.update(delta);
        glowColor.update(delta);

        if (fuseTimer > 0) {
            fuseTimer -= delta;
            if (fuseTimer < 0) {
                context.addDecal(centerX, centerY, 0.175f, assets.crackA, 1.3f);
            }
        }
        // Both emitters are updated into separate locals first, so a short-circuiting || cannot
        // skip stepping the second one. The effect stays alive while either emitter still reports
        // true.
        boolean a = smokeEmitter.update(context, delta);
        boolean b = sparkEmitter.update(context, delta);
        return a || b;
    }

    @Override
    public void render(SpriteBatch g, int flags) {
        float s = glowSize.value();
        // The glow's alpha comes from the color tween. Alpha is reset to 1 right after the glow is
        // drawn so that the particles drawn next are not faded.
        g.setAlpha(glowColor.value());
        g.drawSprite(assets.glow, centerX, centerY, s, s);
        g.setAlpha(1.0f);
        smokeEmitter.render(g, flags);
        sparkEmitter.render(g, flags);
    }

    @Override
    public float getX() {
        return centerX;
    }

    @Override
    public float getY() {
        return centerY;
    }

    @Override
    public boolean isFinished() {
        return true;
    }
}
