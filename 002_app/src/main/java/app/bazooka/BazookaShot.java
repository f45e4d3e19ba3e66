/*
 * Shows the shooter's bazooka aimed along the launch velocity for about 1.6 seconds, with three
 * smoke bursts at the muzzle, and launches a separate Rocket actor from it. The constructor fixes
 * the aim angle and builds all three emitters around the shooter's current unit, so the smoke
 * spawns where the unit stood at creation time. Each update steps the emitters and the shared
 * elapsed timer, which ends the actor. Each draw clears the shooter's timeline popup, fires the
 * rocket the first time a unit is available, and then draws smoke and weapon. The rocket's
 * position is independent of this actor once added.
 */
package app.bazooka;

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
import weapon.Rocket;

import particles.VelocityMotion;
import particles.BurstCounter;
import particles.FixedSize;
import particles.ParticleEmitter;
import particles.FixedPosition;
import particles.ParticleMotion;
import particles.RandomPointSource;
import particles.SpawnShape;

import tween.Gradient;
import tween.ColorStop;
import tween.Tween;

public class BazookaShot implements SizedActor {
    private final MatchScreen owner;
    private final GameTextures world;
    private final Player shooter;
    private final float velocityX;
    private final float velocityY;
    private final float angle;
    private float elapsed;
    private boolean fired;

    private final ParticleEmitter smokeTrailA, smokeTrailB, smokeTrailC;

    public BazookaShot(MatchScreen owner, Player shooter, float velocityX, float velocityY) {
        this.owner = owner;
        this.world = owner.game.atlas;
        this.shooter = shooter;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        // atan2 gives degrees in (-180, 180]; for example velocity (-1, 0) gives 180 and (0, 2)
        // gives 90, and draw uses the sign range of this value to pick the sprite orientation.
        this.angle = (float) Math.toDegrees(Math.atan2(velocityY, velocityX));
        this.elapsed = 0f;
        this.fired = false;

        // SMOKE TRAIL-A //
        final Swimmer creature = shooter.getCurrent();
        // This unit direction is captured by every motion source below, so all particles follow
        // the launch direction rather than any later movement of the unit.
        final Vector2 dir = GeometryUtils.normalize(velocityX, velocityY);
        // Trail A starts 0.10 behind the pivot, against the aim direction, at the same 0.01
        // vertical offset draw uses; unit at (2, 1) aiming (1, 0) gives (1.9, 1.01).
        float sx = creature.posX + 0.00f - dir.x * 0.10f;
        float sy = creature.posY + 0.01f - dir.y * 0.10f;
        ParticleEmitter.ParticleEmitterBuilder emitBuilder = new ParticleEmitter.ParticleEmitterBuilder(owner);
        emitBuilder.setPosition(world.moveSmokeParticle);
        // A bursts 30 particles, twice the 15 used by trails B and C.
        emitBuilder.setCountSource(new BurstCounter(30));
        emitBuilder.setSpawnShape(new SpawnShape.PointSpawnShape(sx, sy));
        emitBuilder.setLifetimeSource(new FixedSize(0.6f));
        emitBuilder.setSizeSource(new ParticleEmitter.PointSource() {
            @Override public Tween create(float life) {
                // Multiplying by 1.0 makes end equal to start, a random size in [0.30, 0.40].
                float start = RandomUtil.defaultInstance.nextFloatInRange(0.30f, 0.40f), end = start * 1.0f;
                return new Gradient(new ColorStop(0.45f * start, end, 0.42000002f), new ColorStop(end, 0f, 0.18f));
            }
            @Override public void update(float dt) { }
        });
        emitBuilder.setRotationSource(new RandomPointSource(0.60f, 0f, 90f, -270f, 270f));
        emitBuilder.setAlphaSource(new FixedPosition(new ColorStop(0.90f, 0f, 0.60f)));
        emitBuilder.setMotionSource(new ParticleEmitter.MotionSource() {
            @Override public ParticleMotion create(SpawnShape shape) {
                Vector2 pos = shape.getPoint();
                float amt = 0.70f;
                float angle = GeometryUtils.toRadians(RandomUtil.defaultInstance.nextFloatInRange(-30f, 30f));
                // Standard 2D rotation of dir by the random angle of up to ±30 degrees, which
                // spreads the particles in a cone around the aim line.
                float vx = dir.x * (float) Math.cos(angle) - dir.y * (float) Math.sin(angle);
                float vy = dir.x * (float) Math.sin(angle) + dir.y * (float) Math.cos(angle);
                // The negative factor sends trail A backwards; dir (1, 0) with a 30 degree spread
                // becomes about (-0.61, -0.35).
                vx *= -amt; vy *= -amt;
                return new VelocityMotion(pos.x, pos.y, vx, vy, -2.5f);
            }
            @Override public void update(float dt) { }
        });
        // The same builder is reused for trail B, which only replaces the spawn shape, count and
        // motion, so B keeps the texture, lifetime, size, rotation and alpha settings made here
        // for A.
        smokeTrailA = emitBuilder.build();

        // SMOKE-TRAIL-B //
        float sx2 = creature.posX + 0.00f + dir.x * 0.10f;
        float sy2 = creature.posY + 0.01f + dir.y * 0.10f;
        emitBuilder.setSpawnShape(new SpawnShape.PointSpawnShape(sx2, sy2));
        emitBuilder.setCountSource(new BurstCounter(15));
        emitBuilder.setMotionSource(new ParticleEmitter.MotionSource() {
            @Override public ParticleMotion create(SpawnShape shape) {
                Vector2 pos = shape.getPoint();
                float amt = 0.70f;
                float angle = GeometryUtils.toRadians(RandomUtil.defaultInstance.nextFloatInRange(-30f, 30f));
                float vx = dir.x * (float) Math.cos(angle) - dir.y * (float) Math.sin(angle);
                float vy = dir.x * (float) Math.sin(angle) + dir.y * (float) Math.cos(angle);
                // The positive factor sends B forward along the aim cone, the opposite way from A.
                vx *= amt; vy *= amt;
                return new VelocityMotion(pos.x, pos.y, vx, vy, -2.5f);
            }
            @Override public void update(float dt) { }
        });
        smokeTrailB = emitBuilder.build();

        // SMOKE TRAIL-C //
        float sx3 = creature.posX + 0.00f + dir.x * 0.10f;
        float sy3 = creature.posY + 0.01f + dir.y * 0.10f;
        ParticleEmitter.ParticleEmitterBuilder emitBuilderC = new ParticleEmitter.ParticleEmitterBuilder(owner);
        emitBuilderC.setPosition(world.moveSmokeParticle);
        emitBuilderC.setLifetimeSource(new FixedSize(1.50f));
        emitBuilderC.setSpawnShape(new SpawnShape.PointSpawnShape(sx3, sy3));
        emitBuilderC.setCountSource(new BurstCounter(15));
        emitBuilderC.setRotationSource(new RandomPointSource(1.50f, 0f, 90f, -270f, 270f));
        emitBuilderC.setAlphaSource(new FixedPosition(new ColorStop(0.75f, 0f, 1.50f)));
        emitBuilderC.setSizeSource(new ParticleEmitter.PointSource() {
            @Override public Tween create(float life) {
                // C's particles are larger than A's, with a random size in [0.40, 0.70].
                float start = RandomUtil.defaultInstance.nextFloatInRange(0.40f, 0.70f), end = start * 1.0f;
                return new ColorStop(0.33f * start, end, 1.5f);
            }
            @Override public void update(float dt) { }
        });
        emitBuilderC.setMotionSource(new ParticleEmitter.MotionSource() {
            @Override public ParticleMotion create(SpawnShape shape) {
                Vector2 pos = shape.getPoint();
                float angle = GeometryUtils.toRadians(RandomUtil.defaultInstance.nextFloatInRange(-30f, 30f));
                float vx = dir.x * (float) Math.cos(angle) - dir.y * (float) Math.sin(angle);
                float vy = dir.x * (float) Math.sin(angle) + dir.y * (float) Math.cos(angle);
                // Each C particle gets its own random speed between 0.40 and 0.50, unlike the
                // fixed 0.70 of A and B.
                float amt = RandomUtil.defaultInstance.nextFloatInRange(0.40f, 0.50f);
                vx *= amt; vy *= amt;
                return new VelocityMotion(pos.x, pos.y, vx, vy, -0.4f);
            }
            @Override public void update(float dt) { }
        });
        smokeTrailC = emitBuilderC.build();
    }
    @Override public boolean update(FogLayer terrain, float dt) {
        smokeTrailA.update(terrain, dt);
        smokeTrailB.update(terrain, dt);
        smokeTrailC.update(terrain, dt);
        // Elapsed is advanced and tested in one step; with dt 0.5 the first three updates return
        // true and the fourth, at 2.0, returns false.
        return (elapsed += dt) < 1.60f;
    }

    @Override public void draw(SpriteBatch renderer, int layer) {
        if(shooter.timeline.getPopup() != null) {
            shooter.timeline.setPopup(null);
        }
        final Swimmer creature = shooter.getCurrent();
        // Returning here before the fired check means the rocket launch waits until the shooter
        // has a current unit.
        if(creature == null) return;

        // The rocket is launched once, on the first rendered frame.
        if(!fired) {
            Vector2 dir = GeometryUtils.normalize(velocityX, velocityY);
            // The rocket starts 0.13 ahead of the pivot, beyond the 0.10 spawn point of the
            // forward smoke.
            float rx = creature.posX + 0.00f + dir.x * 0.13f;
            float ry = creature.posY + 0.01f + dir.y * 0.13f;
            Rocket rocket = new Rocket(owner, rx, ry, velocityX, velocityY);
            // Registered with the owner under 9 and tracked by the viewport motion, so it lives on
            // after this actor ends.
            owner.addHandler(9, rocket);
            owner.viewport.motion.addTargets(rocket);
            // Set before the sound plays, so later draws skip the launch even though draw runs
            // every frame.
            fired = true;
            owner.game.sounds.bazooka.play();
        }

        smokeTrailA.draw(renderer, layer);
        smokeTrailB.draw(renderer, layer);
        smokeTrailC.draw(renderer, layer);
        float creatureX = creature.posX + 0.00f;
        float creatureY = creature.posY + 0.01f;
        // Same size and pivot as BazookaWeapon.drawBazooka.
        float width = 0.230175f;
        float height = 0.11625f;
        float angle = this.angle;
        // Angles beyond ±90 degrees aim left; 135 takes this branch, and the two calls differ only
        // in the first boolean flag passed to drawFull.
        if(angle < -90f || angle > 90f) {
            renderer.drawFull(world.bazooka, creatureX,creatureY, width,height, true,false, -0.011508751f, 0f,angle);
        } else {
            renderer.drawFull(world.bazooka, creatureX,creatureY, width,height, false,false, -0.011508751f, 0f,angle);
        }
    }

    @Override
    public float getY() {
        return shooter.getCurrent().posY;
    }

    @Override
    public float getX() {
        return shooter.getCurrent().posX;
    }

    @Override
    public boolean isDone2() {
        return true;
    }
}
