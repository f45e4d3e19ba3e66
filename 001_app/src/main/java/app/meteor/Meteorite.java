/*
 * A single falling meteorite, sized BIG, MEDIUM or SMALL, which trails smoke as it drops and
 * resolves itself on impact. Each update moves it down and tests for a unit or the fog grid under
 * it. On a hit, it cracks and stamps the terrain and adds a circle to the grid, so later
 * meteorites can land on the crater. It also leaves a rock, damages any unit it struck, bursts
 * smoke, shakes the viewport and runs burnEntities over every player's units. Most values scale
 * from the radius chosen by MeteoriteSize, so a bigger size gives a bigger crater and hit area.
 */
package app.meteor;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.MatchScreen;
import app.command.Player;
import app.geometry.RandomUtil;
import app.geometry.SoundManager;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import game.helmet.DamageType;
import game.helmet.Swimmer;
import particles.BurstCounter;
import particles.DampedMotion;
import particles.FixedPosition;
import particles.FixedSize;
import particles.ParticleEmitter;
import particles.ParticleMotion;
import particles.PeriodicCounter;
import particles.RandomPointSource;
import particles.RandomSizeSource;
import particles.SpawnShape;
import particles.StaticMotion;
import tween.ColorStop;
import tween.Gradient;
import tween.Tween;

public class Meteorite
implements Entity {
    private final MatchScreen owner;
    private final MeteoriteSize size;
    private float posX;
    private float posY;
    private final float radius;
    private final SpriteRegion airModel;
    private final SpriteRegion groundModel;
    /**
     * Holds the sound for this size; spawnImpactSmoke plays it on impact.
     */
    private final SoundManager.SoundEffect meteoriteParticles;
    /**
     * The trail emitter, capped at 8 particles. It is built at the start point, and draw moves its
     * spawn centre to follow the meteorite.
     */
    private final ParticleEmitter smokeEmitter;

    public Meteorite(final MatchScreen screen, final MeteoriteSize size, final float startX, final float startY) {
        this.owner = screen;
        this.size = size;
        this.posX = startX;
        this.posY = startY;
        this.radius = size.getRadius();
        this.airModel = size.getAirModel(screen.game.atlas);
        this.groundModel = size.getGroundModel(screen.game.atlas);
        this.meteoriteParticles = size.getParticleType(screen.game.sounds);
        final ParticleEmitter.ParticleEmitterBuilder builder = new ParticleEmitter.ParticleEmitterBuilder(screen);
        builder.setPosition(screen.game.atlas.darkSmokeParticle);
        builder.setAlphaSource(new FixedPosition(new ColorStop(0.6f, 0.0f, 0.5f)));
        builder.setSpawnShape(new SpawnShape.PointSpawnShape(startX, startY));
        builder.setCountSource(new PeriodicCounter(0.5f, 0.02f));
        builder.setRotationSource(new RandomPointSource(0.5f, 0.0f, 360.0f, 45.0f, 90.0f));
        builder.setMotionSource(new StaticMotion.StaticMotionSource());
        builder.setLifetimeSource(new RandomSizeSource(0.5f, 0.7f));
        builder.setSizeSource(new ParticleEmitter.PointSource() {
            @Override
            public void update(float dt) {
            }

            @Override
            public Tween create(final float age) {
                // Each trail particle draws its own random factor from 3 to 6 times 0.25, which
                // gives 0.75 to 1.5.
                return new ColorStop(0.375f, RandomUtil.defaultInstance.nextFloatInRange(3.0f, 6.0f) * 0.25f, 0.5f);
            }
        });
        builder.setMaxParticles(8);
        this.smokeEmitter = builder.build();
    }

    /**
     * For each unit of victim whose hitsWall test passes within 0.28 of the radius of the impact
     * point, calls fog.reveal at that unit's position with a null texture. For BIG, that test
     * radius is 0.29 * 0.28 = 0.0812.
     */
    private void burnEntities(final FogLayer fog, final Player victim, final float impactX, final float impactY) {
        for (final Swimmer unit : victim.units) {
            if (unit.hitsWall(impactX, impactY, this.radius * 0.28f)) {
                final float wx = unit.posX;
                final float wy = unit.posY;
                fog.reveal(wx, wy, 0.0581250f, null, 1.0f);
            }
        }
    }

    /**
     * Builds a one-off 40-particle burst at the impact point and hands it to the owner, so it
     * keeps running after this meteorite reports false from update.
     */
    private void spawnImpactSmoke() {
        final MatchScreen screen = this.owner;
        final ParticleEmitter.ParticleEmitterBuilder builder = new ParticleEmitter.ParticleEmitterBuilder(screen);
        builder.setPosition(this.owner.game.atlas.darkSmokeParticle);
        builder.setSpawnShape(new SpawnShape.PointSpawnShape(this.posX, this.posY));
        builder.setCountSource(new BurstCounter(40));
        // The lifetime, 2.2 seconds, matches the duration passed to the size and rotation tweens
        // below.
        builder.setLifetimeSource(new FixedSize(1.1f * 2.0f));
        builder.setAlphaSource(new FixedPosition(new Gradient(new Tween[]{new ColorStop(0.4f, 0.12f, 0.88000005f), new ColorStop(0.12f, 0.00f, 0.66f * 2.0f)})));
        builder.setSizeSource(new ParticleEmitter.PointSource() {
            @Override
            public void update(float dt) {
            }

            @Override
            public Tween create(final float age) {
                final float alpha = RandomUtil.defaultInstance.nextFloatInRange(0.5f, 1.0f) * 1.25f;
                return new ColorStop(0.3125f, alpha, 1.1f * 2.0f);
            }
        });
        builder.setRotationSource(new ParticleEmitter.PointSource() {
            @Override
            public void update(float dt) {
            }

            @Override
            public Tween create(final float age) {
                final RandomUtil rnd = RandomUtil.defaultInstance;
                final float angle = rnd.nextFloatInRange(0.0f, 180.0f);
                // The end angle is the start plus up to 180, so a particle turns by a random
                // amount, never backwards.
                return new ColorStop(angle, angle + rnd.nextFloatInRange(0.0f, 180.0f), 1.1f * 2.0f);
            }
        });
        builder.setMotionSource(new ParticleEmitter.MotionSource() {
            @Override
            public void update(float dt) {
            }

            @Override
            public ParticleMotion create(final SpawnShape shape) {
                final Vector2 start = shape.getPoint();
                final RandomUtil rnd = RandomUtil.defaultInstance;
                // Each particle leaves in a uniformly random direction over a full turn (0 to 2π
                // radians) at speed 0.4 to 0.5. For example, angle 0 and speed 0.45 give vx 0.45
                // and vy 0. DampedMotion then applies -0.4 and a damping of 0.95.
                final float speed = rnd.nextFloatInRange(0.4f, 0.5f);
                final double angle = rnd.nextFloatInRange(0.0f, 6.2831855f);
                final float vx = speed * (float)Math.cos(angle);
                final float vy = speed * (float)Math.sin(angle);
                final DampedMotion motion = new DampedMotion(start.x, start.y, vx, vy, -0.4f);
                motion.setDamping(0.95f);
                return motion;
            }
        });
        final ParticleEmitter emitter = builder.build();
        this.owner.addHandler(8, emitter);
        this.meteoriteParticles.play();
    }

    /**
     * Damage applies only to a unit directly under the meteorite. Units reached only through
     * burnEntities get no damage from here.
     */
    private float getDamage() {
        switch (this.size) {
            case SMALL: {
                return 20.0f;
            }
            case MEDIUM: {
                return 30.0f;
            }
            case BIG: {
                return 40.0f;
            }
            default: {
                throw new RuntimeException("Wrong meteorite type.");
            }
        }
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(final FogLayer fog, final float dt) {
        // A meteorite that falls below y -0.3 without hitting anything is dropped, with no crater,
        // sound or damage.
        if (this.posY < -0.3f) {
            return false;
        }
        // The probe is 14% of the radius, so BIG tests a circle of 0.0406 and SMALL one of
        // 0.02275. The fall must reach a unit or the grid itself before impact.
        final Swimmer occupant = this.owner.findUnitAt(this.posX, this.posY, this.radius * 0.14f);
        if (occupant != null || fog.grid.intersectsCircle(this.posX, this.posY, this.radius * 0.14f)) {
            fog.reveal(this.posX, this.posY, this.radius * 0.3f, this.owner.game.atlas.crackB, 1.4f);
            fog.applyStroke(this.groundModel, this.posX, this.posY, this.radius, this.radius, 180.0f, true);
            // The crater circle (34% of the radius) goes into the same grid that intersectsCircle
            // tests. A later meteorite falling onto it therefore stops higher up.
            fog.grid.addCircle(this.posX, this.posY, this.radius * 0.34f);
            final FadeInModel rock = new FadeInModel(this.airModel, this.posX, this.posY, this.radius, this.radius);
            this.owner.addHandler(9, rock);
            // Only a unit found by findUnitAt takes damage. For a BIG meteorite that is 40 at
            // BULLET type, with 30 passed as the third argument.
            if (occupant != null) {
                final float damage = this.getDamage();
                occupant.applyDamage(DamageType.BULLET, damage, 30);
            }
            this.spawnImpactSmoke();
            this.owner.viewport.shake(0.4f);
            for (final Player victim : this.owner.players) {
                this.burnEntities(fog, victim, this.posX, this.posY);
            }
            return false;
        }
        // The meteorite falls at 4 units per second. From the shower's spawn height of 5.0 it
        // reaches -0.3 after 1.325 seconds unless it hits first.
        this.posY -= 4.0f * dt;
        // The trail emitter is updated only while falling. After impact the whole meteorite, trail
        // included, reports false.
        this.smokeEmitter.update(fog, dt);
        return true;
    }

    @Override
    public void draw(final SpriteBatch batch, final int passType) {
        batch.draw(this.airModel, this.posX, this.posY, this.radius, this.radius);
        // The emitter was built at the spawn point, so its centre is synced here before drawing.
        // Without this the trail would stay where the meteorite started.
        this.smokeEmitter.spawnShape.center.x = this.posX;
        this.smokeEmitter.spawnShape.center.y = this.posY;
        this.smokeEmitter.draw(batch, passType);
    }

    public enum MeteoriteSize {
        BIG,
        MEDIUM,
        SMALL;

        /**
         * The radius sets the sprite size and scales every impact test and mark. BIG is 0.29,
         * MEDIUM 0.25 and SMALL 0.1625.
         */
        public float getRadius() {
            switch (this) {
                case SMALL: {
                    return 0.1625f;
                }
                case MEDIUM: {
                    return 0.25f;
                }
                case BIG: {
                    return 0.29f;
                }
                default: {
                    throw new RuntimeException("Wrong type");
                }
            }
        }

        public SoundManager.SoundEffect getParticleType(final SoundManager soundManager) {
            // Only BIG has its own sound; MEDIUM and SMALL share meteorite_small.
            return (this == MeteoriteSize.BIG) ? soundManager.meteorite_big : soundManager.meteorite_small;
        }

        public SpriteRegion getAirModel(final GameTextures imageManager) {
            switch (this) {
                case SMALL: {
                    return imageManager.smallAirMeteorite;
                }
                case MEDIUM: {
                    return imageManager.mediumAirMeteorite;
                }
                case BIG: {
                    return imageManager.bigAirMeteorite;
                }
                default: {
                    throw new RuntimeException("Wrong type");
                }
            }
        }

        public SpriteRegion getGroundModel(final GameTextures imageManager) {
            switch (this) {
                case SMALL: {
                    return imageManager.smallMeteorite;
                }
                case MEDIUM: {
                    return imageManager.mediumMeteorite;
                }
                case BIG: {
                    return imageManager.bigMeteorite;
                }
                default: {
                    throw new RuntimeException("Wrong type");
                }
            }
        }
    }

    /**
     * The rock sprite left at an impact point. Its alpha comes from a tween that update advances;
     * update reports false once the tween is done.
     */
    public static class FadeInModel
    implements Entity {
        private final SpriteRegion model;
        private final float posX;
        private final float posY;
        private final float angle;
        private final float scale;
        private final Tween fade;

        public FadeInModel(final SpriteRegion model, final float posX, final float posY, final float angleDegrees, final float scale) {
            this.model = model;
            this.posX = posX;
            this.posY = posY;
            this.angle = angleDegrees;
            this.scale = scale;
            this.fade = new ColorStop(1.0f, 0.0f, 1.0f);
        }

        @Override
        public boolean isDone2() {
            return true;
        }

        @Override
        public boolean update(final FogLayer fog, final float dt) {
            this.fade.update(dt);
            return !this.fade.isDone();
        }

        @Override
        public void draw(final SpriteBatch batch, final int passType) {
            // The tint is reset to 1 after drawing so that later sprites in the batch are not
            // affected.
            batch.setTintAlpha(this.fade.value());
            batch.draw(this.model, this.posX, this.posY, this.angle, this.scale);
            batch.setTintAlpha(1.0f);
        }
    }
}
