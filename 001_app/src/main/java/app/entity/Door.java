/*
 * A plane that flies back and forth across a fixed horizontal range, carrying drop doors and a
 * particle trail. The door state cycles CLOSED, OPENING, OPEN, CLOSING and back to CLOSED. open()
 * and close() start a transition only from the matching rest state, and update() finishes it when
 * the non-looping animation runs out of frames. The constructor starts the jet sound, which
 * Launcher stops.
 */
package app.entity;

import particles.FixedPosition;
import particles.ParticleEmitter;
import particles.PeriodicCounter;
import particles.RandomPointSource;
import particles.RandomSizeSource;
import particles.SpawnShape;
import particles.StaticMotion;

import tween.ColorStop;
import tween.Gradient;
import tween.Tween;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.MatchScreen;
import app.geometry.FrameAnimation;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

public class Door implements Entity {

    private final MatchScreen owner;
    private final GameTextures assets;

    public float posX, posY;
    /**
     * speed holds the magnitude and direction the sign of the constructor's value, so a speed of
     * zero gives direction 0 and the plane stays put.
     */
    public float speed, direction;

    private DoorState state;
    private FrameAnimation openAnim;
    private FrameAnimation closeAnim;
	private final ParticleEmitter sprite;

    public Door(MatchScreen owner, float x, float y, float horizontalSpeed) {
        this.owner = owner;
        this.assets = owner.game.atlas;

        posX = x;
        posY = y;
        speed = Math.abs(horizontalSpeed);
        direction = Math.signum(horizontalSpeed);
        state = DoorState.CLOSED;

        openAnim = new FrameAnimation(
            12.0f,
            false,
            assets.dropDoors,
            0,
            1,
            2
        );

        // Plays the opening frames in reverse. Update treats a null getTexture() as the end of
        // either sequence.
        closeAnim = new FrameAnimation(
            12.0f,
            false,
            assets.dropDoors,
            2,
            1,
            0
        );
		// Particle trail behind the plane; update moves its spawn point every tick to follow the
		// plane.
		ParticleEmitter.ParticleEmitterBuilder builder = new ParticleEmitter.ParticleEmitterBuilder(owner);

        builder.setPosition(assets.whiteParticle);
        builder.setSpawnShape(new SpawnShape.PointSpawnShape(x, y));

        builder.setLifetimeSource(new RandomSizeSource(0.6666666f, 2.6666665f));
        builder.setAlphaSource(new ParticleEmitter.PointSource() {
            @Override
            public void update(float time) {

            }

            @Override
            public Tween create(float timeLeft) {
                Tween[] sequence = new Tween[3];
                // Alpha rises over the first quarter of a particle's life, holds for a quarter and
                // falls over the last half; with timeLeft 2 the stops last 0.5, 0.5 and 1.
                sequence[0] = new ColorStop(0f, 1f, timeLeft / 4f);
                sequence[1] = new ColorStop(1f, 1f, timeLeft / 4f);
                sequence[2] = new ColorStop(1f, 0f, timeLeft / 2f);
                return new Gradient(sequence);
            }
        });
        builder.setRotationSource(new RandomPointSource(5f / 3f, 0f, 360f, 0f, 140));
        builder.setSizeSource(new FixedPosition(new ColorStop(0.288f, 0.768f, 5f / 3f)));
        builder.setMotionSource(new StaticMotion.StaticMotionSource());
        builder.setCountSource(new PeriodicCounter(-1, 0.05f));

        sprite = builder.build();
		
		owner.game.sounds.jet.play();
		owner.game.sounds.jet.setVolume(0.5f);
    }

    @Override
    public boolean isDone2() {
        return false;
    }

    /**
     * Ignored unless CLOSED, so repeated calls while opening do nothing; reset restarts the open
     * frames from the first.
     */
    public void open() {
        if (this.state == DoorState.CLOSED) {
            this.state = DoorState.OPENING;
            this.openAnim.reset();
        }
    }

    /**
     * Ignored unless OPEN.
     */
    public void close() {
        if (this.state == DoorState.OPEN) {
            this.state = DoorState.CLOSING;
            this.closeAnim.reset();
        }
    }

    public DoorState getState() {
        return state;
    }

    @Override
    public boolean update(FogLayer grid, float tick) {
		sprite.update(grid,tick);
		// The trail point sits 0.5 behind the plane on the side away from travel and 0.05 above
		// it. It is set before the move below, so it lags by one tick's motion.
		sprite.spawnShape.center.y = posY+0.05f;
        if (direction > 0)
            sprite.spawnShape.center.x = posX - 0.5f;
        else
            sprite.spawnShape.center.x = posX + 0.5f;

		
        posX += speed * direction * tick;

        // direction flips after the plane crosses an edge, but posX is not pulled back. On that
        // tick it stays past the bound by up to speed * tick, and Launcher relies on seeing that
        // overshoot.
        if (direction > 0 && posX > 6.045f) {
            direction = -1;
        } else if (direction < 0 && posX < -1.445f) {
            direction = 1;
        }

        // A transition ends in the update where its animation first returns null; OPEN and CLOSED
        // need no work here, and update always returns true.
        switch (state) {
            case OPENING:
                openAnim.update(tick);
                if (openAnim.getTexture() == null) {
                    state = DoorState.OPEN;
                    return true;
                }
                break;
            case CLOSING:
                closeAnim.update(tick);
                if (closeAnim.getTexture() == null) {
                    state = DoorState.CLOSED;
                    return true;
                }
                break;
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int depth) {
		sprite.draw(batch,depth);
        // Drawn unflipped while moving right, flipped when direction is negative or zero.
        if (direction > 0)
            batch.draw(assets.plane, posX, posY, 0.745f, 0.255f);
        else
            batch.drawFlipped(assets.plane, posX, posY, 0.745f, 0.255f, false, true);

        // Doors sit 0.078 ahead of the plane in the travel direction and 0.125 below it; Launcher
        // drops bombs from nearly the same point.
        float doorX = posX + direction * 0.078f;
        float doorY = posY + (-0.125f);
        switch (state) {
            case OPEN:
                batch.drawFlipped(assets.dropDoors[2], doorX, doorY, 0.2375f, 0.075f, false, direction < 0);
                // falls through to also draw any remaining closing frame
            case CLOSING:
                SpriteRegion frame = closeAnim.getTexture();
                if (frame != null)
                    batch.drawFlipped(frame, doorX, doorY, 0.2375f, 0.075f, false, direction < 0);
                break;
            // After the open frames run out but before update switches to OPEN, the fully open
            // frame is drawn so the doors do not vanish for a frame. CLOSED draws no doors.
            case OPENING:
                frame = openAnim.getTexture();
                if (frame != null)
                    batch.drawFlipped(frame, doorX, doorY, 0.2375f, 0.075f, false, direction < 0);
                else
                    batch.drawFlipped(assets.dropDoors[2], doorX, doorY, 0.2375f, 0.075f, false, direction < 0);
                break;
        }
    }

    public enum DoorState {
        CLOSED,
        OPENING,
        OPEN,
        CLOSING;
    }
}
