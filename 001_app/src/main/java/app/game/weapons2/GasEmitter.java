/*
 * A one-time burst of 30 purple gas particles from one point, with no link to units or damage.
 * Each particle gets a lifetime of 1 to 2 seconds, and its alpha, size and rotation curves are
 * each built to last exactly that lifetime. Every particle moves off in a random direction and
 * slows down. The entity lasts for as long as the emitter's update returns true.
 */
package app.game.weapons2;

import app.command.Entity;
import app.command.FogLayer;
import app.command.MatchScreen;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import tween.ColorStop;
import tween.Gradient;
import tween.Tween;

import particles.BurstCounter;
import particles.DampedMotion;
import particles.ParticleEmitter;
import particles.ParticleMotion;
import particles.RandomSizeSource;
import particles.SpawnShape;

public class GasEmitter implements Entity {
    private final ParticleEmitter emitter;

    @Override
    public boolean isDone2() {
        return false;
    }

    public GasEmitter(MatchScreen matchScreen, float x, float y) {
        ParticleEmitter.ParticleEmitterBuilder builder = new ParticleEmitter.ParticleEmitterBuilder(matchScreen);
        builder.setPosition(matchScreen.game.atlas.purpleGasParticle);
        builder.setSpawnShape(new SpawnShape.PointSpawnShape(x, y));
        builder.setCountSource(new BurstCounter(30));
        builder.setLifetimeSource(new RandomSizeSource(RandomUtil.alternateInstance, 1.0f, 2.0f));
        builder.setAlphaSource(new ParticleEmitter.PointSource() {
            @Override
            public void update(float deltaTime) {
            }

            @Override
            public Tween create(float deltaTime) {
                // Alpha goes from 0.8 to 0.3 over the first 40% of the lifetime d, then from 0.3
                // to 0 over the remaining 60%; for d = 1.5 those parts last 0.6 and 0.9 seconds.
                Tween[] colors = {new ColorStop(0.8f, 0.3f, deltaTime * 0.4f), new ColorStop(0.3f, 0.0f, deltaTime * 0.6f)};
                return new Gradient(colors);
            }
        });
        builder.setSizeSource(new ParticleEmitter.PointSource() {
            @Override
            public void update(float deltaTime) {
            }

            @Override
            public Tween create(float deltaTime) {
                // The end size is 0.78125 times a factor from 0.5 to 1, so it lies between about
                // 0.39 and 0.78; the start size 0.1953125 is a quarter of 0.78125.
                float pos = RandomUtil.alternateInstance.nextFloatInRange(0.5f, 1.0f) * 0.78125f;
                return new ColorStop(0.1953125f, pos, deltaTime);
            }
        });
        builder.setRotationSource(new ParticleEmitter.PointSource() {
            @Override
            public void update(float deltaTime) {
            }

            @Override
            public Tween create(float deltaTime) {
                RandomUtil rand = RandomUtil.alternateInstance;
                float startRot = rand.nextFloatInRange(0.0f, 180.0f);
                // The end angle lies between the start and the start plus 180, so it is at most
                // 360 degrees.
                float endRot = startRot + rand.nextFloatInRange(0.0f, 180.0f);
                return new ColorStop(startRot, endRot, deltaTime);
            }
        });
        builder.setMotionSource(new ParticleEmitter.MotionSource() {
            @Override
            public void update(float deltaTime) {
            }

            @Override
            public ParticleMotion create(SpawnShape shape) {
                // Each particle drifts off in a random direction and slows down.
                Vector2 origin = shape.getPoint();
                RandomUtil rand = RandomUtil.alternateInstance;
                float speed = rand.nextFloatInRange(0.3f, 0.7f);
                // The angle falls in [0, 2π) and the speed in 0.3 to 0.7; speed 0.5 at angle π/2
                // gives a velocity of (0, 0.5).
                double angle = rand.nextFloatInRange(0.0f, 6.2831855f);
                float velocityX = speed * ((float) Math.cos(angle));
                float velocityY = speed * ((float) Math.sin(angle));
                DampedMotion motion = new DampedMotion(origin.x, origin.y, velocityX, velocityY, 0.4f);
                motion.setDamping(0.95f);
                return motion;
            }
        });
        this.emitter = builder.build();
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        return this.emitter.update(fog, delta);
    }

    @Override
    public void draw(SpriteBatch spriteBatch, int bufferIndex) {
        this.emitter.draw(spriteBatch, bufferIndex);
    }
}
