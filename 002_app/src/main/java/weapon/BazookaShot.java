package weapon;

import app.creature.Creature;

import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameTextures;
import game.Landscape;
import game.LayerEntity;
import game.Match;
import game.Track;

import particles.AcceleratedMotion;
import particles.BurstCounter;
import particles.ConstantScalar;
import particles.Emitter;
import particles.FixedPlacement;
import particles.Motion;
import particles.RandomPlacement;
import particles.SpawnShape;

import tween.Gradient;
import tween.ColorStop;
import tween.Tween;

public class BazookaShot implements LayerEntity {
    private final Match owner;
    private final GameTextures world;
    private final Track shooter;
    private final float velocityX;
    private final float velocityY;
    private final float angle;
    private float elapsed;
    private boolean fired;

    private final Emitter smokeTrailA, smokeTrailB, smokeTrailC;

    public BazookaShot(Match owner, Track shooter, float velocityX, float velocityY) {
        this.owner = owner;
        this.world = owner.assets.textures;
        this.shooter = shooter;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        // Angle in degrees, within -180 to 180. Beyond 90 either way means aiming left, which
        // flips the sprite in render.
        this.angle = (float) Math.toDegrees(Math.atan2(velocityY, velocityX));
        this.elapsed = 0f;
        this.fired = false;

        // SMOKE TRAIL-A //
        final Creature creature = shooter.getCurrent();
        final Vec2 dir = GeometryUtils.normalize(velocityX, velocityY);
        // Trail A spawns 0.10 behind the mount point, opposite the shot direction.
        float sx = creature.x + 0.00f - dir.x * 0.10f;
        float sy = creature.y + 0.01f - dir.y * 0.10f;
        Emitter.Builder emitBuilder = new Emitter.Builder(owner);
        emitBuilder.setSprite(world.moveSmokeParticle);
        emitBuilder.setSpawner(new BurstCounter(30));
        emitBuilder.setShape(new SpawnShape.PointShape(sx, sy));
        emitBuilder.setScalar(new ConstantScalar(0.6f));
        emitBuilder.setPlacement(new Emitter.Placement() {
            @Override public Tween getPosition(float life) {
                float start = RandomUtil.shared.randomFloat(0.30f, 0.40f), end = start * 1.0f;
                return new Gradient(new ColorStop(0.45f * start, end, 0.42000002f), new ColorStop(end, 0f, 0.18f));
            }
            @Override public void update(float dt) { }
        });
        emitBuilder.setRotation(new RandomPlacement(0.60f, 0f, 90f, -270f, 270f));
        emitBuilder.setPosition(new FixedPlacement(new ColorStop(0.90f, 0f, 0.60f)));
        emitBuilder.setMotionFactory(new Emitter.MotionFactory() {
            @Override public Motion createMotion(SpawnShape shape) {
                Vec2 pos = shape.sample();
                float amt = 0.70f;
                float angle = GeometryUtils.toRadians(RandomUtil.shared.randomFloat(-30f, 30f));
                // Rotates the shot direction by a random angle within 30 degrees either way. The
                // negative factor below then sends this smoke backwards at speed 0.70.
                float vx = dir.x * (float) Math.cos(angle) - dir.y * (float) Math.sin(angle);
                float vy = dir.x * (float) Math.sin(angle) + dir.y * (float) Math.cos(angle);
                vx *= -amt; vy *= -amt;
                return new AcceleratedMotion(pos.x, pos.y, vx, vy, -2.5f);
            }
            @Override public void update(float dt) { }
        });
        smokeTrailA = emitBuilder.build();

        // SMOKE-TRAIL-B //
        float sx2 = creature.x + 0.00f + dir.x * 0.10f;
        float sy2 = creature.y + 0.01f + dir.y * 0.10f;
        // Trail B reuses the A builder, so sprite, scalar, placement, rotation and position carry
        // over and only shape, spawner and motion are replaced. It spawns 0.10 ahead of the mount
        // point and its smoke moves forward along the shot.
        emitBuilder.setShape(new SpawnShape.PointShape(sx2, sy2));
        emitBuilder.setSpawner(new BurstCounter(15));
        emitBuilder.setMotionFactory(new Emitter.MotionFactory() {
            @Override public Motion createMotion(SpawnShape shape) {
                Vec2 pos = shape.sample();
                float amt = 0.70f;
                float angle = GeometryUtils.toRadians(RandomUtil.shared.randomFloat(-30f, 30f));
                float vx = dir.x * (float) Math.cos(angle) - dir.y * (float) Math.sin(angle);
                float vy = dir.x * (float) Math.sin(angle) + dir.y * (float) Math.cos(angle);
                vx *= amt; vy *= amt;
                return new AcceleratedMotion(pos.x, pos.y, vx, vy, -2.5f);
            }
            @Override public void update(float dt) { }
        });
        smokeTrailB = emitBuilder.build();

        // SMOKE TRAIL-C //
        float sx3 = creature.x + 0.00f + dir.x * 0.10f;
        float sy3 = creature.y + 0.01f + dir.y * 0.10f;
        // Trail C starts at B's point but uses a fresh builder. It has scale 1.50, a random speed
        // of 0.40 to 0.50, and a weaker -0.4 acceleration than the -2.5 of A and B.
        Emitter.Builder emitBuilderC = new Emitter.Builder(owner);
        emitBuilderC.setSprite(world.moveSmokeParticle);
        emitBuilderC.setScalar(new ConstantScalar(1.50f));
        emitBuilderC.setShape(new SpawnShape.PointShape(sx3, sy3));
        emitBuilderC.setSpawner(new BurstCounter(15));
        emitBuilderC.setRotation(new RandomPlacement(1.50f, 0f, 90f, -270f, 270f));
        emitBuilderC.setPosition(new FixedPlacement(new ColorStop(0.75f, 0f, 1.50f)));
        emitBuilderC.setPlacement(new Emitter.Placement() {
            @Override public Tween getPosition(float life) {
                float start = RandomUtil.shared.randomFloat(0.40f, 0.70f), end = start * 1.0f;
                return new ColorStop(0.33f * start, end, 1.5f);
            }
            @Override public void update(float dt) { }
        });
        emitBuilderC.setMotionFactory(new Emitter.MotionFactory() {
            @Override public Motion createMotion(SpawnShape shape) {
                Vec2 pos = shape.sample();
                float angle = GeometryUtils.toRadians(RandomUtil.shared.randomFloat(-30f, 30f));
                float vx = dir.x * (float) Math.cos(angle) - dir.y * (float) Math.sin(angle);
                float vy = dir.x * (float) Math.sin(angle) + dir.y * (float) Math.cos(angle);
                float amt = RandomUtil.shared.randomFloat(0.40f, 0.50f);
                vx *= amt; vy *= amt;
                return new AcceleratedMotion(pos.x, pos.y, vx, vy, -0.4f);
            }
            @Override public void update(float dt) { }
        });
        smokeTrailC = emitBuilderC.build();
    }
    @Override public boolean update(Landscape terrain, float dt) {
        smokeTrailA.update(terrain, dt);
        // Keeps the entity alive until 1.60 of accumulated dt has passed.
        return (elapsed += dt) < 1.60f;
    }

    @Override public void render(SpriteBatch renderer, int layer) {
        // Any pending recorded input of the shooter is cleared on every rendered frame.
        if(shooter.recorder.getPending() != null) {
            shooter.recorder.setPending(null);
        }
        final Creature creature = shooter.getCurrent();
        // While the shooter has no current creature nothing is drawn and the launch waits for a
        // later frame.
        if(creature == null) return;

        // The rocket is launched once, on the first rendered frame.
        if(!fired) {
            // The rocket spawns 0.13 along the direction from the mount point, where the aim
            // tool's trail began, and the camera follows it. The fired flag keeps this to one
            // rocket even though render runs every frame.
            Vec2 dir = GeometryUtils.normalize(velocityX, velocityY);
            float rx = creature.x + 0.00f + dir.x * 0.13f;
            float ry = creature.y + 0.01f + dir.y * 0.13f;
            Rocket rocket = new Rocket(owner, rx, ry, velocityX, velocityY);
            owner.addEntity(9, rocket);
            owner.camera.tracker.follow(rocket);
            fired = true;
            owner.assets.sounds.bazooka.play();
        }

        smokeTrailA.render(renderer, layer);
        float creatureX = creature.x + 0.00f;
        float creatureY = creature.y + 0.01f;
        // Same size and pivot as BazookaAimTool.drawBazooka.
        float width = 0.230175f;
        float height = 0.11625f;
        float angle = this.angle;
        if(angle < -90f || angle > 90f) {
            renderer.draw(world.bazooka, creatureX,creatureY, width,height, true,false, -0.011508751f, 0f,angle);
        } else {
            renderer.draw(world.bazooka, creatureX,creatureY, width,height, false,false, -0.011508751f, 0f,angle);
        }
    }

    /**
     * Both getters read the current creature without a null check.
     */
    @Override
    public float getY() {
        return shooter.getCurrent().y;
    }

    @Override
    public float getX() {
        return shooter.getCurrent().x;
    }

    @Override
    public boolean isFinished() {
        return true;
    }
}
