/*
 * Flies a steerable javelin rocket as a track splash at a constant speed of 2 world units per
 * second. Each update moves the smoke trail to the rocket, tests for a creature other than the
 * current one and for a blocked terrain mask within 0.02, and on either hit adds a FireEffect and
 * ends. Otherwise it turns the velocity toward aimTarget by at most PI/30 per update, moves, stops
 * outside x from -0.8 to 6, and centres the camera on the rocket. setAimTarget, called from
 * outside, re-aims it toward a world point mid-flight.
 */
package app.weapon;

import app.creature.Creature;
import app.geom.FrameSequence;
import app.geom.GeometryUtils;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.Landscape;
import game.Splash;
import game.Track;
import game.weapon.FireEffect;

import particles.Emitter;
import particles.FixedPlacement;
import particles.RandomPlacement;
import particles.ScalarSource;
import particles.SpawnShape;
import particles.StaticMotion;
import particles.TimedSpawner;
import particles.tween.CurvePair;
import particles.tween.Keyframe;
import particles.tween.Tween;

public class RocketProjectile implements Splash {
    private final Track context;

    private final FrameSequence rocketAnim;
    private float posX;
    private float posY;
    private float velX;
    private float velY;

    private final Emitter smokeEmitter;
    /**
     * This is the desired velocity. It becomes null once reached, which stops steering until
     * setAimTarget sets a new one.
     */
    private Vec2 aimTarget;

    public RocketProjectile(Track track, float startX, float startY, float dirX, float dirY) {
        context = track;
        rocketAnim = new FrameSequence(15f, true, track.owner.game.assets.javelinRocket, 0, 1);
        posX = startX;
        posY = startY;
        Vec2 direction = GeometryUtils.normalize(dirX, dirY);
        // The direction is unit length and the position advances by velocity times delta, so the
        // speed is 2 per second.
        velX = direction.x * 2f;
        velY = direction.y * 2f;
        smokeEmitter = createSmokeEmitter(track);
        aimTarget = GeometryUtils.normalize(dirX, dirY).scale(2f);
    }

    private void emitImpactEvent() {
        context.owner.addEntity(11, new FireEffect(context.owner, posX, posY, 40));
    }

    @Override
    public boolean update(Landscape map, float delta) {
        // When turn time reaches the deadline, the rocket ends without any impact effect.
        if (context.owner.turnTime >= context.owner.turnDeadline) {
            return false;
        }
        // The emitter centre is moved before its update so new smoke spawns where the rocket is
        // now, not one step behind.
        smokeEmitter.shape.center.x = posX;
        smokeEmitter.shape.center.y = posY;
        smokeEmitter.update(map, delta);
        Creature obstacle = context.findItemAt(posX, posY, 0.02f);
        // The current creature is ignored, so the rocket cannot hit the creature that threw it.
        if (obstacle != null && obstacle != context.getCurrent()) {
            emitImpactEvent();
            return false;
        }
        if (context.owner.world.mask.isBlocked(posX, posY, 0.02f)) {
            emitImpactEvent();
            return false;
        }
        // steer towards the target, turning by at most PI / 30 per update
        if (aimTarget != null) {
            float startAngle = GeometryUtils.wrapAngle((float) Math.atan2(velY, velX));
            // Example: heading 0 with the target at PI/2 gives a difference of about 1.571. That
            // is above PI/30 (about 0.105) and below PI, so the heading grows by 0.105 each
            // update, about 15 updates to line up.
            float desiredAngle = GeometryUtils.wrapAngle((float) Math.atan2(aimTarget.y, aimTarget.x)) - startAngle;
            if (Math.abs(desiredAngle) > 1f * (float) Math.PI / 30f) {
                // When the magnitude of the difference is PI or more, the turn goes the opposite
                // way, taking the shorter arc.
                double newAngle = Math.abs(desiredAngle) < Math.PI ? startAngle + Math.signum(desiredAngle) * ((float) Math.PI / 30f) : startAngle - Math.signum(desiredAngle) * ((float) Math.PI / 30f);
                velX = 2 * (float) Math.cos(newAngle);
                velY = 2 * (float) Math.sin(newAngle);
            } else {
                // Within one step of the target, the velocity snaps to it, and clearing aimTarget
                // ends steering.
                velX = aimTarget.x;
                velY = aimTarget.y;
                aimTarget = null;
            }
        }
        posX += velX * delta;
        posY += velY * delta;
        // Leaving these horizontal bounds ends the rocket without a FireEffect.
        if (posX < -0.8000001f || posX > 6f) {
            return false;
        }
        rocketAnim.tick(delta);
        // The camera follows the rocket while keeping the pointer's current zoom.
        context.owner.pointer.setCameraState(posX, posY, context.owner.pointer.zoom);

        return true;
    }

    @Override
    public void render(SpriteBatch batch, int z) {
        // The sprite and the trail both align with the current velocity, converted to degrees for
        // drawing.
        float rotation = (float) Math.toDegrees(Math.atan2(velY, velX));
        smokeEmitter.render(batch, z);
        batch.drawSpriteRotated(rocketAnim.getIcon(), posX, posY, 0.2625f, 0.095f, rotation);
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    public void setAimTarget(float targetX, float targetY) {
        // The target is taken relative to the rocket's current position, so the same world point
        // gives a different direction as the rocket moves.
        aimTarget = GeometryUtils.normalize(targetX - posX, targetY - posY).scale(2f);
    }

    public static Emitter createSmokeEmitter(Track track) {
        Emitter.Builder smokeEmitter = new Emitter.Builder(track.owner);
        smokeEmitter.setTexture(track.owner.game.assets.whiteParticle);
        smokeEmitter.setShape(new SpawnShape.PointShape(0, 0));
        smokeEmitter.setLifetime(new ScalarSource(0.6666666f, 2.6666665f));

        smokeEmitter.setOrigin(new Emitter.Placement() {
            @Override
            public void update(float delta) {
            }

            @Override
            public Tween getPosition(float durationSeconds) {
                // The third Keyframe arguments split durationSeconds into 1/4, 1/4 and 1/2, which
                // together cover the whole duration.
                return new CurvePair(
                        new Keyframe(0, 1f, durationSeconds / 4f),
                        new Keyframe(1f, 1f, durationSeconds / 4f),
                        new Keyframe(1f, 0f, durationSeconds / 2f)
                );
            }
        });
        smokeEmitter.setRandomPlacement(new RandomPlacement(2f / 1.2f, 0f, 360f, 0f, 140f));
        smokeEmitter.setPlacement(new FixedPlacement<Tween>(new Keyframe(0.144f, 0.384f, 1.6666666f)));
        smokeEmitter.setMotionFactory(new StaticMotion.StaticMotionFactory());
        smokeEmitter.setSpawner(new TimedSpawner(-1f, 0.025f));
        return smokeEmitter.build();
    }
}
