/*
 * A bomber entity that flies back and forth across a fixed horizontal band, trailing white
 * particles and looping the jet sound, until startDrop is called. From then on its BombDropper
 * spawns a GasCloud behind the tank every 0.05 seconds, and all those clouds share one hit list.
 * When the plane reaches an edge of the band the dropper sets DIE, so the next update stops the
 * jet sound and returns false. If the turn deadline passes while the plane is still in FLY and has
 * not dropped, update resets the zoom timer, stops the sound and returns false at once.
 */
package app.game.weapons2;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import tween.ColorStop;
import tween.Gradient;
import tween.Tween;

import particles.FixedPosition;
import particles.ParticleEmitter;
import particles.PeriodicCounter;
import particles.RandomPointSource;
import particles.RandomSizeSource;
import particles.SpawnShape;
import particles.StaticMotion;

import java.util.ArrayList;

public class BomberPlane implements Entity {
    private BombDropper dropper;
    private final ParticleEmitter emitter;
    /**
     * Plus or minus 1; it scales the speed and picks which way the sprites face and which side the
     * trail and clouds come from.
     */
    public float direction;
    /**
     * Set by startDrop; once true, the turn deadline no longer removes the plane.
     */
    private boolean dropped;
    /**
     * Seconds left in the FLY_OFF fade, starting at 2; the jet volume is derived from it.
     */
    private float remainingTime;
    private float speed;
    private PlaneState state;
    private final GameTextures assets;
    private final Player world;
    private final GasAirstrikeType weaponType;

    public float x;

    public float y;

    /**
     * update switches on ordinal, so the order FLY, DROP, FLY_OFF, DIE (0 to 3) must stay as it
     * is.
     */
    private enum PlaneState {
        FLY,
        DROP,
        FLY_OFF,
        DIE
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    public BomberPlane(Player player, GasAirstrikeType weaponType, float x, float y, float d) {
        this.world = player;
        this.weaponType = weaponType;
        this.assets = player.context.game.atlas;
        this.x = x;
        this.y = y;
        this.direction = d;
        this.state = PlaneState.FLY;
        this.speed = 1.5f;
        this.dropped = false;
        ParticleEmitter.ParticleEmitterBuilder builder = new ParticleEmitter.ParticleEmitterBuilder(player.context);
        builder.setPosition(this.assets.whiteParticle);
        builder.setSpawnShape(new SpawnShape.PointSpawnShape(x, y));
        builder.setLifetimeSource(new RandomSizeSource(0.6666666f, 2.6666665f));
        builder.setAlphaSource(new ParticleEmitter.PointSource() {
            @Override
            public void update(float deltaTime) {
            }

            @Override
            public Tween create(float deltaTime) {
                // The three stops last d/4, d/4 and d/2, which add up to d: fade from 0 to 1, hold
                // at 1, fade to 0. For d = 2 that is 0.5, 0.5 and 1 second.
                float mid = deltaTime / 4.0f;
                Tween[] colors = {new ColorStop(0.0f, 1.0f, mid), new ColorStop(1.0f, 1.0f, mid), new ColorStop(1.0f, 0.0f, deltaTime / 2.0f)};
                return new Gradient(colors);
            }
        });
        builder.setRotationSource(new RandomPointSource(1.6666666f, 0.0f, 360.0f, 0.0f, 140.0f));
        builder.setSizeSource(new FixedPosition(new ColorStop(0.288f, 0.768f, 1.6666666f)));
        builder.setMotionSource(new StaticMotion.StaticMotionSource());
        builder.setCountSource(new PeriodicCounter(-1.0f, 0.05f));
        this.emitter = builder.build();
        player.context.game.sounds.jet.loop();
        this.world.context.game.sounds.jet.setVolume(0.5f);
        this.remainingTime = 2.0f;
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        // Checked before anything moves, so a plane removed here does not advance on that frame.
        if (this.world.context.tick >= this.world.context.turnDeadline && this.state == PlaneState.FLY && !this.dropped) {
            this.world.context.viewport.setZoomTimer(0.0f);
            this.world.context.game.sounds.jet.stop();
            return false;
        }
        this.emitter.update(fog, delta);
        // The trail is emitted from behind the plane.
        Vector2 spawnPoint = this.emitter.spawnShape.center;
        // The spawn shape's center vector is edited in place so that new particles follow the
        // plane; it uses the position from before this frame's move.
        spawnPoint.y = this.y + 0.05f;
        if (this.direction > 0.0f) {
            spawnPoint.x = this.x - 0.5f;
        } else {
            spawnPoint.x = this.x + 0.5f;
        }
        // At speed 1.5, one pass from -0.745 to 6.045 (6.79 units) takes about 4.5 seconds.
        this.x += this.speed * this.direction * delta;
        // Outside FLY_OFF the plane turns back at the band's edges; x is not clamped, so it can
        // overshoot an edge by one frame's movement.
        if (this.state != PlaneState.FLY_OFF) {
            if (this.direction > 0.0f && this.x > 6.045f) {
                this.direction = -1.0f;
            } else if (this.direction < 0.0f && this.x < -0.745f) {
                this.direction = 1.0f;
            }
        }
        int ordinal = this.state.ordinal();
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal == 3) {
                    this.world.context.game.sounds.jet.stop();
                    return false;
                }
            } else {
                this.remainingTime -= delta;
                // Volume is remainingTime / 4: 0.5 at the start of FLY_OFF, 0.25 after one second,
                // 0 after two.
                this.world.context.game.sounds.jet.setVolume((this.remainingTime * 0.5f) / 2.0f);
                float f = this.speed;
                // Speed rises by 3 per second up to a cap of 4, which it reaches about 0.83
                // seconds after starting at 1.5.
                if (f < 4.0f) {
                    this.speed = Math.min(f + (delta * 3.0f), 4.0f);
                }
                float f2 = this.x;
                // With no turn at the edges in FLY_OFF, the plane keeps going and is removed once
                // it is more than 12 units from 0.
                if (f2 < -12.0f || f2 > 12.0f) {
                    this.world.context.game.sounds.jet.stop();
                    return false;
                }
            }
        } else {
            // The dropper may set DIE here; the sound then stops and the entity is removed on the
            // next update.
            this.dropper.update(delta);
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch spriteBatch, int bufferIndex) {
        this.emitter.draw(spriteBatch, bufferIndex);
        if (this.direction > 0.0f) {
            spriteBatch.drawFlipped(this.weaponType.getTankSprite(this.assets), this.x, this.y - 0.2f, 0.385f, 0.275f, false, false);
        } else {
            spriteBatch.drawFlipped(this.weaponType.getTankSprite(this.assets), this.x, this.y - 0.2f, 0.385f, 0.275f, false, true);
        }
        if (this.direction > 0.0f) {
            spriteBatch.draw(this.assets.plane, this.x, this.y, 0.745f, 0.255f);
        } else {
            spriteBatch.drawFlipped(this.assets.plane, this.x, this.y, 0.745f, 0.255f, false, true);
        }
    }

    /**
     * Creating the dropper also starts the hissing sound; calling this again replaces the dropper
     * and its hit list.
     */
    public void startDrop() {
        this.dropper = new BombDropper(this.weaponType);
        this.state = PlaneState.DROP;
        this.dropped = true;
    }

    private class BombDropper {
        /**
         * Units already hit in this drop; every GasCloud made here gets this same list.
         */
        private final ArrayList bombs;
        private final GasAirstrikeType type;
        private float timer;

        public BombDropper(GasAirstrikeType type) {
            this.type = type;
            this.bombs = new ArrayList();
            this.timer = 0.0f;
            BomberPlane.this.world.context.game.sounds.flaskHissing.setVolume(1.0f);
            BomberPlane.this.world.context.game.sounds.flaskHissing.play();
        }

        public void update(float delta) {
            this.timer += delta;
            // One gas cloud every 0.05 seconds, released behind the tank.
            while (this.timer > 0.05f) {
                float x = BomberPlane.this.x;
                float offsetX = BomberPlane.this.direction > 0.0f ? -0.17f : 0.17f;
                float y = BomberPlane.this.y - 0.16f;
                GasCloud gasCloud = new GasCloud(BomberPlane.this.world.context, this.type, x + offsetX, y, this.bombs);
                BomberPlane.this.world.context.addHandler(9, gasCloud);
                this.timer -= 0.05f;
            }
            BomberPlane bomberPlane = BomberPlane.this;
            // These are the same edges as the turn-around in update, which has already flipped
            // direction by now, so the drop ends when the plane reaches either side.
            if (bomberPlane.x > 6.045f || bomberPlane.x < -0.745f) {
                bomberPlane.world.context.game.sounds.flaskHissing.stop();
                BomberPlane.this.state = PlaneState.DIE;
            }
        }
    }
}
