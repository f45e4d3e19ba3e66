/*
 * Plays the throw of a javelin as a track splash that lasts three seconds. Construction records
 * the impulse and builds a one-off burst of 30 smoke particles just behind the thrower, blown
 * backward within ±30 degrees of the throw. It then calls SpawnCallback.onLaunch with a point 0.11
 * ahead of the thrower. Each update ticks the animation and the smoke and counts down lifetime.
 * Render draws the javelin at the track's current creature, mirrored by the sign of the horizontal
 * impulse.
 */
package app.weapon;

import app.creature.Creature;
import app.geom.FrameSequence;
import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.Landscape;
import game.Splash;
import game.Track;

import particles.AcceleratedMotion;
import particles.BurstCounter;
import particles.ConstantScalar;
import particles.Emitter;
import particles.FixedPlacement;
import particles.Motion;
import particles.RandomPlacement;
import particles.SpawnShape;
import particles.tween.CurvePair;
import particles.tween.Keyframe;
import particles.tween.Tween;

public class ThrownJavelin implements Splash {
    private final Track context;
    private final float velX;
    private final float velY;
    /**
     * Holds the value from angleDegrees of the impulse, which render passes as the sprite
     * rotation.
     */
    private final float speed;
    private final FrameSequence anim;
    private float lifetime;
    private final Emitter emitter;

    public ThrownJavelin(Track track, Creature source, float impulseX, float impulseY, SpawnCallback callback) {
        context = track;
        velX = impulseX;
        velY = impulseY;
        speed = GeometryUtils.angleDegrees(impulseX, impulseY);
        anim = new FrameSequence(15f, true, track.owner.game.assets.javelin, 0, 1, 2, 3);
        // Counts down in update; the splash ends once it reaches zero, for example after 180
        // updates of 1/60.
        lifetime = 3f;
        Vec2 direction = GeometryUtils.normalize(impulseX, impulseY);
        // The smoke origin sits 0.1 behind the source along the throw and 0.01 higher.
        float startX = source.x + 0f - 0.1f * direction.x;
        float startY = source.y + 0.01f - 0.1f * direction.y;
        final Emitter.Builder bombEffect = new Emitter.Builder(track.owner);
        bombEffect.setTexture(track.owner.game.assets.moveSmokeParticle);
        // This evaluates to 30 particles, released as a burst.
        bombEffect.setSpawner(new BurstCounter((int) (1 * 0.5f * 60 / 1)));
        bombEffect.setShape(new SpawnShape.PointShape(startX, startY));
        float duration = 0.6f;
        bombEffect.setLifetime(new ConstantScalar(duration));
        bombEffect.setPlacement(new Emitter.Placement() {
            @Override
            public Tween getPosition(float durationSeconds) {
                // One random factor from 0.3 to 0.4 per particle scales both keyframes, so
                // particles differ in size but keep the same shape over time.
                float endAspectRatio = RandomUtil.shared.randomFloat(0.3f, 0.4f);
                return new CurvePair(
                        new Keyframe(0.45f * endAspectRatio, 1f * endAspectRatio, duration * 0.7f),
                        new Keyframe(1f * endAspectRatio, 0f, duration * 0.3f)
                );
            }

            @Override
            public void update(float delta) {

            }
        });
        bombEffect.setRandomPlacement(new RandomPlacement(duration / 1f, 0f, 90f, -270f, 270f));
        bombEffect.setOrigin(new FixedPlacement<Tween>(new Keyframe(0.9f, 0f, duration)));
        bombEffect.setMotionFactory(new Emitter.MotionFactory() {
            public Motion createMotion(SpawnShape shape) {
                Vec2 location = shape.sample();
                // The throw direction is rotated by a random ±30 degrees using the standard
                // rotation formula, then reversed and scaled by 0.7. For direction (1, 0) and no
                // deviation, the start velocity is (-0.7, 0).
                float deviation = GeometryUtils.toRadians(RandomUtil.shared.randomFloat(-30, 30));
                float initSpeedX = direction.x * (float) Math.cos(deviation) - direction.y * (float) Math.sin(deviation);
                float initSpeedY = direction.x * (float) Math.sin(deviation) + direction.y * (float) Math.cos(deviation);

                return new AcceleratedMotion(location.x, location.y, initSpeedX * -0.7f / 1f, initSpeedY * -0.7f / 1f, -5f / 2f);
            }

            public void update(float delta) {
            }
        });
        emitter = bombEffect.build();

        // For a source at (2, 1) throwing along (0, 1), the callback receives (2, 1.11).
        callback.onLaunch(track, source.x + direction.x * 0.11f, source.y + direction.y * 0.11f);
    }

    @Override
    public boolean update(Landscape map, float delta) {
        anim.tick(delta);
        emitter.update(map, delta);
        lifetime -= delta;
        return lifetime > 0;
    }

    @Override
    public void render(SpriteBatch batch, int z) {
        // The javelin is drawn at whichever creature is current, not at the source passed to the
        // constructor, and nothing is drawn while there is none.
        Creature javelinUser = context.getCurrent();
        if (javelinUser == null) {
            return;
        }
        emitter.render(batch, z);
        // Mirroring follows the stored impulse, so a velX of 0 draws flipped, as in AimWeapon.
        if (velX > 0) {
            batch.draw(anim.getIcon(), javelinUser.x, javelinUser.y, AimWeapon.drawWidth, AimWeapon.drawHeight, false, false, -0.05f, -0f, speed);
        } else {
            batch.draw(anim.getIcon(), javelinUser.x, javelinUser.y, AimWeapon.drawWidth, AimWeapon.drawHeight, true, false, -0.05f, 0, speed);
        }
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    public interface SpawnCallback {
        void onLaunch(Track track, float startX, float startY);
    }
}
