/*
 * Plays a grenade blast at one point. The constructor shakes the viewport and, straight away,
 * damages and pushes every player's units inside two bands around the centre. It then builds a
 * short fire burst, a longer smoke burst and a glow sprite that grows and fades. Each update steps
 * the glow tweens, calls fog.reveal with the crack texture once the 0.3 s fuse runs out, and steps
 * both emitters. The actor stays alive while either emitter still reports work. Drawing puts the
 * glow first, then smoke, then fire on top.
 */
package app.effects;

import java.util.ArrayList;

import app.command.GameTextures;
import app.command.FogLayer;
import app.command.MatchScreen;
import app.command.Player;
import app.command.SizedActor;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.helmet.DamageType;
import game.helmet.Swimmer;
import particles.BurstCounter;
import particles.DampedMotion;
import particles.FixedPosition;
import particles.FixedSize;
import particles.ParticleEmitter;
import particles.ParticleMotion;
import particles.SpawnShape;
import particles.VelocityMotion;
import tween.ColorStop;
import tween.ConstantAnimator;
import tween.Gradient;
import tween.Tween;

public class ExplosionEffect2 implements SizedActor {
    private final ParticleEmitter fireEmitter;
    private final ParticleEmitter smokeEmitter;
    private final Tween glowSize;
    private final Tween glowAlpha;
    /**
     * Counts down from 0.3 s in update; the fog reveal fires on the frame it first drops below
     * zero, and after that the value stays negative so the block is skipped.
     */
    private float fuseTime;
    private final GameTextures assets;
    private final int damage;
    private final float centerX;
    private final float centerY;
    private final MatchScreen state;
    /**
     * Holds the maxRadius argument, but damageUnits uses it as the full damage value for units
     * near the centre, not as a radius.
     */
    private final float blastPower;

    /**
     * All damage and pushing happen here at construction, so creating the effect is what applies
     * the hit. The damage argument goes to applyDamage as its third argument, and intensity scales
     * the push.
     */
    public ExplosionEffect2(MatchScreen state,
            float x, float y, float maxRadius,
            float intensity,
            int damage ) {
        this.state = state;
        this.assets = state.game.atlas;
        this.damage = damage;
        centerX = x; centerY = y;
        fuseTime = 0.3f;
        blastPower = maxRadius;
        ParticleEmitter.ParticleEmitterBuilder radBuilder = new ParticleEmitter.ParticleEmitterBuilder(state);
        radBuilder.setPosition(assets.fireParticle);
        radBuilder.setSpawnShape(new SpawnShape.PointSpawnShape(x, y));
        // Fire is a single burst of 25 particles, each living 0.9 s.
        radBuilder.setCountSource(new BurstCounter(25));
        radBuilder.setLifetimeSource(new FixedSize(0.9f));
        // Alpha holds at 1 for 0.09 s, then fades to 0 over 0.81 s; together these fill the 0.9 s
        // lifetime exactly.
        radBuilder.setAlphaSource(new FixedPosition(new Gradient(new Tween[]{
                new ConstantAnimator(1f, 0.089999996f),
                new ColorStop(1f, 0f, 0.80999994f)
        })));
        // The two size stops last 0.63 s and 0.27 s, again adding up to the 0.9 s lifetime.
        radBuilder.setSizeSource(new FixedPosition( new Gradient( new Tween[]{
                new ColorStop(0.13671875f, 0.65625f, 0.63f),
                new ColorStop(0.546875f, 0.41015625f, 0.27f)
        }) ));
        radBuilder.setRotationSource(new ParticleEmitter.PointSource() {
            @Override
            public void update(float dt) {}
            @Override
            public Tween create(float particleId) {
                // Each particle gets its own start angle and extra turn, both drawn from 0 to 180.
                // The 0.9 argument matches the fire lifetime.
                float rotStart = RandomUtil.alternateInstance.nextFloatInRange(0, 180);
                float rotSpeed = RandomUtil.alternateInstance.nextFloatInRange(0, 180);
                return new ColorStop(rotStart, rotStart+rotSpeed, 0.9f);
            }
        });
        radBuilder.setMotionSource( new ParticleEmitter.MotionSource() {
            @Override
            public void update(float dt) { }

            @Override
            public ParticleMotion create(SpawnShape point) {
                Vector2 vec = point.getPoint();
                // Direction is uniform over the full circle at a fixed speed of 0.5, so the fire
                // spreads evenly from the point spawn.
                float angle = RandomUtil.alternateInstance.nextFloatInRange(0, (float)Math.PI * 2);
                float baseSpeed = 0.5f;
                float vx =  (float) (baseSpeed * Math.cos(angle));
                float vy =  (float) (baseSpeed * Math.sin(angle));
                return new VelocityMotion(vec.x, vec.y, vx, vy, -1.2f);
            }
        });
        fireEmitter = radBuilder.build();
        ParticleEmitter.ParticleEmitterBuilder withBuilder = new ParticleEmitter.ParticleEmitterBuilder(state);
        withBuilder.setPosition(assets.darkSmokeParticle);
        withBuilder.setSpawnShape(new SpawnShape.PointSpawnShape(x, y));
        // Smoke is also a 25-particle burst, but lives 2.2 s; its alpha stops last 0.88 s and 1.32
        // s, which add up to that lifetime.
        withBuilder.setCountSource(new BurstCounter(25));
        withBuilder.setLifetimeSource(new FixedSize(2.2f));
        withBuilder.setAlphaSource( new FixedPosition(new Gradient(new Tween[]{
                new ColorStop(0.4f, 0.12f, 0.88000005f),
                new ColorStop(0.12f, 0f, 1.32f)
        })));
        withBuilder.setSizeSource( new ParticleEmitter.PointSource() {
            @Override
            public void update(float dt) { }
            @Override
            public Tween create(float particleId) {
                // A random scale of 0.5 to 1.1 sets the end size, so smoke finishes between 0.625
                // and 1.375.
                float scale = RandomUtil.defaultInstance.nextFloatInRange(0.5f, 1.1f);
                return new ColorStop(0.3125f, 1.25f*scale, 2.2f);
            }
        });
        withBuilder.setRotationSource(new ParticleEmitter.PointSource() {
            @Override
            public void update(float dt) { }
            @Override
            public Tween create(float particleId) {
                float rotStart = RandomUtil.defaultInstance.nextFloatInRange(0, 180);
                float rotSpeed = RandomUtil.defaultInstance.nextFloatInRange(0, 180);
                return new ColorStop(rotStart, rotStart+rotSpeed, 2.2f);
            }
        });
        withBuilder.setMotionSource( new ParticleEmitter.MotionSource() {
            @Override
            public void update(float dt) { }

            @Override
            public ParticleMotion create(SpawnShape point) {
                Vector2 vec = point.getPoint();
                // Smoke leaves at 0.5 to 0.6 in a random direction, and a damping factor of 0.95
                // is set on each DampedMotion.
                float staticSpeed = RandomUtil.defaultInstance.nextFloatInRange(0.5f, 0.6f);
                float staticAngle = RandomUtil.defaultInstance.nextFloatInRange(0, (float)Math.PI * 2);
                float baseX = staticSpeed * (float) Math.cos(staticAngle);
                float baseY = staticSpeed * (float) Math.sin(staticAngle);
                DampedMotion result = new DampedMotion(vec.x, vec.y, baseX, baseY, -0.4f);
                result.setDamping(0.95f);
                return result;
            }
        });
        smokeEmitter = withBuilder.build();

        // The glow grows from 0.2625 to 0.75. Its alpha holds at 1 for 0.15 s and then fades over
        // 0.15 s, so it lasts about as long as the 0.3 s fuse.
        glowSize = new ColorStop(0.2625f, 0.75f, 0.3f);
        glowAlpha = new Gradient(new Tween[]{
                new ConstantAnimator(1, 0.15f),
                new ColorStop(1, 0f, 0.15f),
        });
        state.viewport.shake( 0.4f );
        for (Player player : state.players){
            damageUnits(player, intensity);
        }
    }
    /**
     * The probe value r is sorted into two bands. Below 0.21, a unit takes heavy damage and is
     * pushed away from the centre. From 0.21 up to 0.35, it takes light damage only. Beyond that,
     * nothing happens. Every entry in target.units must be a Swimmer, or the cast throws.
     */
    private void damageUnits(Player target, float intensity){
        for (Object unit : target.units) {
            Swimmer swimmer = (Swimmer)unit;
            float r = swimmer.probe(centerX, centerY);
            float apr = 0.21000001f;
            float outr = 0.35f;
            if( r < apr ){
                // Negative probe values clamp to 0 and fall into the full-power case.
                float ePct = Math.max(r, 0.0f)/apr;
                float apDamage;
                // Worked example with blastPower 100: r = 0.105 gives ePct 0.5, so apDamage =
                // (int)(0.5 / 0.6 * 100) = 83. Any ePct at or below 0.4 takes the full 100.
                if( ePct <= 0.4f ){
                    apDamage = blastPower;
                }else{
                    apDamage = (int)((1.0f - ePct)/0.6f*blastPower);
                }
                swimmer.applyDamage(DamageType.EXPLOSION, apDamage, damage);
                // The push follows the same shape as the damage: full intensity inside 40% of the
                // band, otherwise scaled down. For example, intensity 0.8 at ePct 0.5 gives 0.4.
                float intensityNear = (ePct <= 0.4f) ? intensity : intensity*(1 - ePct);
                // This is the unit direction from the blast centre to the unit, so the push always
                // points outward.
                Vector2 pushVec = GeometryUtils.normalize(
                        swimmer.posX - centerX,
                        swimmer.posY - centerY
                );
                swimmer.push(pushVec.x * intensityNear, pushVec.y * intensityNear);
            }else if( r < outr ){
                // Dividing by 0.315 maps the 0.21 to 0.35 band onto 0 to about 0.444. Weak damage
                // therefore runs from 15 at the inner edge down to 8 at the outer edge; r = 0.28
                // gives (int)(0.778 * 15) = 11.
                r = (r - apr)/0.315f;
                //weak explosion
                int weak = (int)((1.0f - r)*15);
                swimmer.applyDamage(DamageType.EXPLOSION, weak, damage);
            }
        }
        state.game.sounds.explosion.play();
    }

    @Override
    public boolean isDone2() { return true; }
    @Override
    public float getY(){return centerY;}
    @Override
    public float getX(){return centerX;}
    @Override
    public boolean update(FogLayer fog, float dt) {
        glowSize.update(dt);
        glowAlpha.update(dt);
        if( fuseTime > 0 ){
            fuseTime -= dt;
            if( fuseTime < 0 ){
                fog.reveal(centerX, centerY, 0.175f, assets.crackA, 1.3f);
            }
        }
        boolean r2 = smokeEmitter.update(fog, dt);
        boolean r = fireEmitter.update(fog, dt);
        return r2 || r;
    }
    /**
     * The glow uses the tween alpha as its tint. The tint is reset to 1 afterwards so the emitters
     * draw with their own alpha.
     */
    @Override
    public void draw(SpriteBatch batch, int camera) {
        float size = glowSize.value();
        batch.setTintAlpha(glowAlpha.value());
        batch.draw(assets.glow, centerX, centerY, size, size);
        batch.setTintAlpha(1f);
        smokeEmitter.draw(batch, camera);
        fireEmitter.draw(batch, camera);
    }
}
