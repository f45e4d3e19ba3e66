/*
 * Flies a rocket on a parabola from its launch point, trailing smoke, until it leaves the play
 * area or hits something. Position is derived from elapsed: x = originX + velocityX·t and y =
 * originY + velocityY·t − 1.2·t², where t runs at 0.75 of real time. Update checks bounds, steps
 * the smoke, advances t and tests for units and terrain, calling explode on a hit. Draw recomputes
 * position and heading from the same formula, moves the smoke spawn point behind the nose, then
 * draws smoke and sprite.
 */
package weapon;

import android.util.Log;

import game.helmet.Swimmer;

import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.command.GameTextures;
import app.command.FogLayer;
import app.command.SizedActor;
import app.command.MatchScreen;
import app.command.Player;

import game.weapons.FireMine;

import particles.ParticleEmitter;
import particles.FixedPosition;
import particles.RandomPointSource;
import particles.RandomSizeSource;
import particles.SpawnShape;
import particles.StaticMotion;
import particles.PeriodicCounter;

import tween.ColorStop;
import tween.Tween;

public class Rocket implements SizedActor {
    private final MatchScreen owner;
    private final GameTextures world;
    private final float originX;
    private final float originY;
    private final float velocityX;
    private final float velocityY;
    private float elapsed;
    private final ParticleEmitter smokeTrail;

    public Rocket(MatchScreen owner, float x, float y, float velocityX, float velocityY) {
        this.owner = owner;
        this.world = owner.game.atlas;
        this.originX = x;
        this.originY = y;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.elapsed = 0f;
        ParticleEmitter.ParticleEmitterBuilder b = new ParticleEmitter.ParticleEmitterBuilder(owner);
        b.setPosition(world.smallSmokeParticle);
        b.setAlphaSource(new FixedPosition(new ColorStop(0.6f, 0f, 0.50f)));
        b.setSpawnShape(new SpawnShape.PointSpawnShape(x, y));
        b.setCountSource(new PeriodicCounter(0.50f, 0.020f));
        b.setRotationSource(new RandomPointSource(0.50f, 0f, 360f, 45f, 90f));
        b.setMotionSource(new StaticMotion.StaticMotionSource());
        b.setLifetimeSource(new RandomSizeSource(0.50f, 0.70f));
        b.setSizeSource(new ParticleEmitter.PointSource() {
            @Override public Tween create(float life) {
                float start = RandomUtil.alternateInstance.nextFloatInRange(3.00f, 6.00f) * 0.070f, end = start * 1.0f;
                return new ColorStop(0.105000004f, end, 0.50f);
            }
            @Override public void update(float dt) { }
        });
        this.smokeTrail = b.build();
    }
    @Override public boolean update(FogLayer terrain, float dt) {
        float px = getX(), py = getY();
        // The bounds check uses the position before this frame's time advance; leaving the area
        // removes the rocket without any explosion.
        if(px < -0.8000001f || px > 6.0f || py < -0.5f) return false;
        smokeTrail.update(terrain, dt);
        // Flight time runs at three quarters of frame time; dt 0.02 adds 0.015.
        elapsed += dt * 0.750f;

        // The current unit of the player whose turn it is cannot be hit by the rocket.
        Swimmer holder = owner.players[owner.turnIndex].getCurrent();
        for(Player team: owner.players) {
            Swimmer creature = team.findUnitAt(px, py, 0.040f);
            // Each player is checked in order for a unit within 0.040 of the rocket, and the first
            // match explodes it.
            if(creature != null && creature != holder) return explode(px, py);
        }
        if(terrain.grid.intersectsCircle(px, py, 0.040f)) return explode(px, py);
        return true;
    }

    @Override public void draw(SpriteBatch renderer, int layer) {
        final float x = originX + velocityX * elapsed;
        final float y = originY + velocityY * elapsed - 1.2f * elapsed * elapsed;
        // Vertical velocity is the derivative of the y formula, velocityY − 2.4·t; velocityY 2 at
        // t 0.5 gives 0.8, so the sprite tilts down as the rocket falls.
        final float vy = velocityY + (-1.2f * 2f) * elapsed;
        final float angle = (float) Math.toDegrees(Math.atan2(vy, velocityX));
        // Update smoke emitter shape to current rocket position.
        final Vector2 dir = GeometryUtils.normalize(velocityX, vy);
        // The spawn centre is set 0.05 behind the rocket along its current heading every draw, so
        // new smoke follows the moving rocket.
        float emitterX = x - dir.x * 0.050f;
        float emitterY = y - dir.y * 0.050f;
        final Vector2 center = smokeTrail.spawnShape.center;
        center.x = emitterX;
        center.y = emitterY;
        smokeTrail.draw(renderer, layer);
        renderer.drawRotated(world.rocket, x, y, 0.10695f, 0.048825003f, angle);
    }

    @Override
    public float getY() {
        // Must match the y formula in draw; origin y 1, velocityY 2, t 0.5 gives 1 + 1 − 0.3 =
        // 1.7.
        return originY + velocityY * elapsed + -1.2f * elapsed * elapsed;
    }

    @Override
    public float getX() {
        return originX + velocityX * elapsed;
    }

    private boolean explode(float px, float py) {
        Log.d("Rocket", "Collision");
        // The bazooka damage (40, raised by the ranked bazooka modifier) is kept in startingHealth.
        FireMine explosion = new FireMine(owner, px, py, owner.cameraController.startingHealth, 40);
        owner.addHandler(11, explosion);
        // Returning false makes update report the rocket as finished in the same frame the
        // explosion is added under 11.
        return false;
    }

    @Override
    public boolean isDone2() {
        return true;
    }
}
