/*
 * A UFO actor that hovers above the terrain, makes one laser strike, then leaves. update runs a
 * three-state machine: FLY moves the ship left and right between fixed bounds at a speed taken
 * from a looping Gradient, SHOT plays the beam for a short time, and FLY_OFF lifts the ship until
 * it is removed. In FLY the actor ends in one of two ways: fire moves it to SHOT, or the turn
 * deadline removes it. fire damages units of both players, cuts the terrain and switches the
 * sounds. draw picks its sprites from the same state that update advances.
 */
package app.ufo;

import tween.Gradient;
import tween.ColorStop;
import tween.Tween;
import game.helmet.Swimmer;
import game.helmet.DamageType;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteRegion;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.command.GameTextures;
import app.command.FogLayer;
import app.command.SizedActor;
import app.command.Player;

public class UfoShip implements SizedActor {
    private final Player world;
    private final GameTextures assets;

    // -- parametry sinusovej traektorie
    private float phase;
    private Tween path;
    /**
     * The sign is the heading, and each FLY step multiplies it by the path value and dt.
     */
    private float direction;

    // -- aktualna stratégia
    private UfoState state;

    // -- UFO pozicia a priebeh
    public float posX, posY;
    /**
     * Beam time left, read only in SHOT.
     */
    private float shotTimer;

    // -- grafická sekvencia
    private final FrameAnimation lights;
    /**
     * Plays once rather than looping, and only SHOT advances it.
     */
    private FrameAnimation beam;

    public UfoShip(final Player parent, final float posX, final float direction) {
        this.world = parent;
        this.assets = parent.context.game.atlas;
        this.posX = posX;
        // Only FLY_OFF changes posY, and fire acts only in FLY, so a strike always lands at y 2.6
        // - 3.2 = -0.6.
        this.posY = 2.6f;
        this.direction = direction;
        this.lights = new FrameAnimation(20.0f, true, assets.ufoLights,
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);

        // -- inicializácia stavu
        this.state = UfoState.FLY;
        this.beam = new FrameAnimation(15.0f, false, assets.greenLaserBeam,
                0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        this.shotTimer = 1.0f;

        // -- vytvorenie dráhy UFA
        this.path = new Gradient(
                new ColorStop(0.0f, 3.0f, 0.5f),
                new ColorStop(3.0f, 0.0f, 0.5f),
                new ColorStop(0.0f, -2.0f, 0.5f),
                new ColorStop(-2.0f, 0.0f, 0.5f)
        );
        // A random start in [-π, π] for the bob in draw; phase advances only during FLY.
        this.phase = RandomUtil.defaultInstance.nextFloatInRange(-3.1415927f, 3.1415927f);

        // This loop is stopped either by the deadline branch in update or by fire.
        world.context.game.sounds.ufo.loop();
    }

    /**
     * Nakresli trhliny do terénu
     */
    private void drawCracks(final FogLayer landscape) {
        final float sx = posX;
        // The strike point is 3.2 below the hull: 0.2 to the hull's lower edge, then 3.0 further
        // down.
        final float sy = posY - 0.2f - 3.0f;
        // Uses the same center and the same 6.0 by 0.06875 size as the terrain cut below, tested
        // at +90 degrees.
        hitEntities(world, sx, sy, 6.0f, 0.06875f);
        // Units of this player and of its opponent are both hit by the same area.
        hitEntities(world.opponent, sx, sy, 6.0f, 0.06875f);
        landscape.draw(sx, sy, 6.0f, 0.06875f, -90.0f, null, 1.0f);

        // -- nakresli zzarenú zem
        final Vector2 p = new Vector2(0.0f, -1.0f);
        // Ten crack segments, each 0.635 long, run straight down from 0.545 below the hull. The
        // last one starts 0.545 + 9 * 0.635 = 6.26 below.
        for (int i = 0; i < 10; i++) {
            final float offset = i * 0.635f;
            landscape.drawMasked(
                    world.context.game.atlas.crackG,
                    p.x * 0.545f + sx + p.x * offset, posY - 0.2f + 0.545f * p.y + offset * p.y,
                    0.635f, 0.1575f,
                    +90.0f
            );
        }
    }

    /**
     * Poškodí pozemné jednotky vo výbuchu
     * @param sx x
     * @param sy y
     * @param hs h
     * @param vs v
     */
    private void hitEntities(final Player track, final float sx, final float sy, final float hs, final float vs) {
        for (final Swimmer wormUnit : track.units) {
            if (wormUnit.hitsArea(sx, sy, hs, vs, +90.0f)) {
                // A fixed 35 for each unit inside the area, with no falloff by distance.
                wormUnit.damage(DamageType.LASER, 35.0f);
            }
        }
    }

    @Override
    public boolean update(final FogLayer landscape, final float dt) {
        lights.update(dt);

        // -- čas vypršal
        if (world.context.tick >= world.context.turnDeadline && state == UfoState.FLY) {
            // Only FLY is cut off by the deadline; once fired, SHOT and FLY_OFF play out even
            // after the deadline has passed.
            world.context.viewport.setZoomTimer(0.0f);
            world.context.game.sounds.ufo.stop();
            return false;
        }

        // -- podla stratégie
        switch (state) {
            case FLY -> {
                phase += dt;
                path.update(dt);
                if (path.isDone()) {
                    path.reset();
                }

                // The path value sets the speed. The path restarts when done, so the speed keeps
                // cycling while the UFO flies.
                posX += direction * path.value() * dt;
                // At the edges the UFO turns back and the direction becomes exactly ±1, whatever
                // size was passed to the constructor.
                if (direction > 0 && posX > 6.275f) {
                    direction = -1.0f;
                } else if (direction < 0 && posX < -0.975f) {
                    direction = +1.0f;
                }
            }
            case SHOT -> {
                beam.update(dt);
                shotTimer -= dt;
                // The timer starts at 1.0 and is never reset, so the beam shows for about one
                // second before the UFO leaves.
                if (shotTimer < 0.0f) {
                    // SHOT only leads on to FLY_OFF; nothing returns to FLY.
                    state = UfoState.FLY_OFF;
                }
            }
            case FLY_OFF -> {
                // Rising 3.0 per second from 2.6, the UFO passes 5.0 after 0.8 s and is then
                // removed.
                posY += dt * 3.0f;
                if (posY > 5.0f) return false;
            }
        }

        // -- pokračuj ďalej
        return true;
    }

    @Override
    public void draw(final SpriteBatch b, final int layer) {
        // The ±0.1 bob only affects drawing. The strike point still uses the unbobbed posY.
        float py = posY + GeometryUtils.sine(phase * 2.0f) * 0.1f;
        // The hull is drawn in every state; FLY adds the lights and SHOT adds the beam.
        b.draw(assets.ufo, posX, py, 0.4875f, 0.4f);

        // -- podľa stavu
        if (state == UfoState.FLY) {
            b.draw(lights.getTexture(), posX, py, 0.465f, 0.1675f);
        } else if (state == UfoState.SHOT) {
            final SpriteRegion buffer = beam.getTexture();
            // The beam sequence may have no frame to show; then no beam is drawn.
            if (buffer != null) {
                // Thirty beam pieces, 0.19 apart, start 0.2 below the hull and reach about 5.7
                // below it.
                for (int i = 0; i < 30; i++) {
                    b.drawRotated(buffer, posX, py - i * 0.95f * 0.2f - 0.2f, 0.2f, 0.1375f, +90.0f);
                }
            }
        }
    }

    /**
     * Vystrelí laser
     */
    public void fire() {
        // Only a flying UFO can fire, so later calls do nothing.
        if (state == UfoState.FLY) {
            state = UfoState.SHOT;
            // Damage and the terrain cut are applied at once when fire is called; the SHOT beam
            // that follows is only drawn.
            drawCracks(world.context.scene);
            world.context.game.sounds.ufo.stop();
            world.context.game.sounds.laser.play();
        }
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
    public boolean isDone2() {
        return true;
    }

    /**
     * Stavy objektu
     */
    private enum UfoState {
        FLY,
        SHOT,
        FLY_OFF
    }
}
