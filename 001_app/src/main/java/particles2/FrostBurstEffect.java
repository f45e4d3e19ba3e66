/*
 * Frost burst at a fixed point. The constructor configures a particle emitter for 40 ice particles
 * that spread out with random direction, size and spin. It then, right away, applies cold damage
 * and freezing to every unit of both the player and the opponent that is within 0.3 of the point.
 * After that, the actor only forwards update and draw to the emitter, and it reports the burst
 * point as its position.
 */
package particles2;

import tween.ColorStop;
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
import particles.BurstCounter;
import particles.DampedMotion;
import particles.FixedPosition;
import particles.FixedSize;
import particles.ParticleEmitter;
import particles.ParticleMotion;
import particles.SpawnShape;

import java.util.Iterator;

public class FrostBurstEffect implements SizedActor {
    private final MatchScreen world;
    private final GameTextures textures;
    private final float originX;
    private final float originY;

    private final ParticleEmitter emitter;

    public FrostBurstEffect(Player player, float x, float y) {
        this.world = player.context;
        this.textures = this.world.game.atlas;
        this.originX = x;
        this.originY = y;

        // Particle emitter for the burst
        ParticleEmitter.ParticleEmitterBuilder builder = 
            new ParticleEmitter.ParticleEmitterBuilder(this.world);
        
        // Ice particle sprite
        builder.setPosition(this.textures.iceParticle);
        
        // Spawn at center point
        builder.setSpawnShape(new SpawnShape.PointSpawnShape(this.originX, this.originY));
        
        // Emit burst of 40 particles
        builder.setCountSource(new BurstCounter(40));
        
        // The value 2.2 is also the duration used by the size and rotation tweens below.
        builder.setLifetimeSource(new FixedSize(2.2f));
        
        // The third values of the two alpha stops, 0.88 and 1.32, add up to 2.2, the fixed
        // lifetime above.
        Tween[] alphaTween = new Tween[] {
            new ColorStop(0.7f, 0.2f, 0.88000005f),
            new ColorStop(0.2f, 0.0f, 1.32f)
        };
        Gradient alphaGradient = new Gradient(alphaTween);
        builder.setAlphaSource(new FixedPosition(alphaGradient));
        
        // The empty update means these sources keep no state between frames; each create call
        // draws fresh random values.
        builder.setSizeSource(new ParticleEmitter.PointSource() {
            @Override
            public void update(float deltaT) {}
            
            @Override
            public Tween create(float time) {
                RandomUtil random = RandomUtil.alternateInstance;
                // The second size value is 1.25 times a random 0.5 to 1.0, so it falls between
                // 0.625 and 1.25, against a fixed first value of 0.3125.
                float fadeTime = random.nextFloatInRange(0.5f, 1.0f);
                return new ColorStop(0.3125f, fadeTime * 1.25f, 2.2f);
            }
        });
        
        // Random rotation range per particle
        builder.setRotationSource(new ParticleEmitter.PointSource() {
            @Override
            public void update(float deltaT) {}
            
            @Override
            public Tween create(float time) {
                RandomUtil random = RandomUtil.alternateInstance;
                // The start is random in 0 to 180 and the end adds another 0 to 180, so the end
                // lies in 0 to 360. The third value, 0.8 * 2.75, is 2.2.
                float startAngle = random.nextFloatInRange(0.0f, 180.0f);
                float endAngle = startAngle + random.nextFloatInRange(0.0f, 180.0f);
                return new ColorStop(startAngle, endAngle, 0.8f * 2.75f);
            }
        });
        
        // Random outward movement with damping
        builder.setMotionSource(new ParticleEmitter.MotionSource() {
            @Override
            public void update(float deltaT) {}
            
            @Override
            public ParticleMotion create(SpawnShape spawnShape) {
                Vector2 point = spawnShape.getPoint();
                RandomUtil random = RandomUtil.alternateInstance;
                
                // Speed of 0.3 to 0.5 along a uniformly random direction; for example, speed 0.4
                // at angle π/2 gives a velocity of about (0, 0.4).
                float speed = random.nextFloatInRange(0.3f, 0.5f);
                float angle = random.nextFloatInRange(0.0f, 6.2831855f); // 0 to 2π
                
                float velX = speed * (float)Math.cos((double)angle);
                float velY = speed * (float)Math.sin((double)angle);
                float gravity = -0.4f;
                
                DampedMotion motion = new DampedMotion(point.x, point.y, velX, velY, gravity);
                motion.setDamping(0.95f);
                return motion;
            }
        });

        // The builder must be fully configured before build; the emitter is fixed after this.
        this.emitter = builder.build();
        
        // Both sides are checked, so the caster's own units are hit as well, and this happens
        // once, at construction.
        this.chillNearby(player, this.originX, this.originY);
        this.chillNearby(player.opponent, this.originX, this.originY);
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(FogLayer context, float deltaT) {
        // The actor lives exactly as long as the emitter's update keeps returning true.
        return this.emitter.update(context, deltaT);
    }

    @Override
    public float getY() {
        return this.originY;
    }

    @Override
    public float getX() {
        return this.originX;
    }

    @Override
    public void draw(SpriteBatch batch, int z) {
        this.emitter.draw(batch, z);
    }
    
    /**
     * The distance test is strict, so a unit exactly 0.3 away is untouched; each unit in range
     * takes 40 COLD damage and then freezeIce.
     */
    private void chillNearby(Player player, float x, float y) {
        Iterator iterator = player.units.iterator();

        while (iterator.hasNext()) {
            Swimmer swimmer = (Swimmer) iterator.next();
            float distance = GeometryUtils.distance(swimmer.posX, swimmer.posY, x, y);

            if (distance < 0.3f) {
                swimmer.damage(DamageType.COLD, 40.0f);
                swimmer.freezeIce();
            }
        }
    }
}
