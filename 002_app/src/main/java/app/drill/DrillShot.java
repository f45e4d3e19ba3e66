/*
 * Animates a drill arm pushed out from the current creature along a fixed direction and then
 * pulled back. update advances the animation, both particle emitters, the jitter index and the
 * state machine. draw turns stateTime into arm segment positions, moves the emitter centres and
 * tests the tip against creatures, so damage is applied only while draw is being called. The
 * constructor builds two almost identical emitters that are not started until full extension, and
 * it registers a fade for the digging sound.
 */
package app.drill;

import game.helmet.Swimmer;
import game.helmet.DamageType;

import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteRegion;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.command.FadeOutEffect;
import app.command.GameTextures;
import app.command.FogLayer;
import app.command.Entity;
import app.command.Player;

import particles.FixedSize;
import particles.ParticleEmitter;
import particles.FixedPosition;
import particles.ParticleMotion;
import particles.SpawnShape;
import particles.StaticMotion;
import particles.PeriodicCounter;

import tween.Gradient;
import tween.ColorStop;

import java.util.ArrayList;

/**
 * A fired drill runs through the states EXTENDING (2 s), HOLD (0.25 s), HIDE (0.5 s) and STOP (0.5
 * s). After that, update() stops the engine and returns false. Each creature is damaged at most
 * once per drill.
 */
public class DrillShot implements Entity {
    // small jitter offsets cycled while the drill is running
    private static final Vector2[] offsets = new Vector2[4];

    static {
        // With a 0.032 s step through 4 offsets, this jitter repeats every 0.128 s, faster than
        // the aiming tool's.
        offsets[0] = new Vector2(-0.0025F, 0.0025F);
        offsets[1] = new Vector2(0.0025F, 0.0025F);
        offsets[2] = new Vector2(-0.0025F, -0.0025F);
        offsets[3] = new Vector2(0.0025F, -0.0025F);
    }

    private final GameTextures assets;
    private final Player player;
    /**
     * Unit vector of the aim, used to lay out the segments, the cracks and the tip.
     */
    private final Vector2 direction;
    private final float angle;
    /**
     * Three-frame loop for the shovel at the tip.
     */
    private final FrameAnimation stats;
    /**
     * Records creatures already hit, so a creature touching the tip on many frames takes the 20
     * damage only once.
     */
    private final ArrayList<Swimmer> hitEntities;
    /**
     * Extension fraction in [0, 1]. It rises in EXTENDING and falls in HIDE.
     */
    private float stateTime;
    /**
     * One timer shared by HOLD and STOP. It is reset to 0 on entry to each of them.
     */
    private float holdTime;
    private DrillState state;
    /**
     * Index into offsets, cycling 0–3. It selects the jitter applied to the body in draw.
     */
    private int offsetIndex;
    /**
     * Time collected toward the next 0.032 s jitter step.
     */
    private float frameTime;
    private ParticleEmitter smokeEmitter;
    private ParticleEmitter sparkEmitter;

    public DrillShot(Player owner, float xx, float yy) {
        assets = owner.context.game.atlas;
        player = owner;
        direction = GeometryUtils.normalize(xx, yy);
        angle = GeometryUtils.angleDegrees(xx, yy);
        stats = new FrameAnimation(30, true, assets.drillShovel, 0, 1, 2);
        stateTime = 0;
        holdTime = 0;
        state = DrillState.EXTENDING;
        hitEntities = new ArrayList<>();
        ParticleEmitter.ParticleEmitterBuilder smokeBuilder = new ParticleEmitter.ParticleEmitterBuilder(owner.context);
        smokeBuilder.setPosition(assets.smallSmokeParticle);
        // The spawn circle has radius 0.08. Its centre at the origin is overwritten in draw on
        // every frame before the emitter is drawn.
        smokeBuilder.setSpawnShape(new SpawnShape.CircleSpawnShape(0, 0, 0.08F));
        smokeBuilder.setCountSource(new PeriodicCounter(-1, 0.05F));
        smokeBuilder.setLifetimeSource(new ParticleEmitter.SizeSource() {
            @Override
            public void update(float dt) {
            }

            @Override
            public float sample() {
                // Each smoke particle gets its own random lifetime between 0.833 and 1.25.
                return RandomUtil.defaultInstance.nextFloatInRange(0.8333333F, 1.25F);
            }
        });
        // The third arguments of the two stops, 0.41666666 and 0.5833333, add up to 1. The same
        // split is used for size.
        smokeBuilder.setAlphaSource(
                new FixedPosition(
                        new Gradient(
                                new ColorStop(0.5F, 1, 0.41666666F),
                                new ColorStop(1, 0, 0.5833333F)
                        )
                )
        );
        smokeBuilder.setRotationSource(
                new FixedPosition(
                        new ColorStop(0, 0.4F, 0.8333333F)
                )
        );
        smokeBuilder.setSizeSource(
                new FixedPosition(
                        new Gradient(
                                new ColorStop(0.064F, 0.256F, 0.41666666F),
                                new ColorStop(0.256F, 0.352F, 0.5833333F)
                        )
                )
        );
        // Each particle gets a StaticMotion built from its own spawn point.
        smokeBuilder.setMotionSource(new ParticleEmitter.MotionSource() {
            @Override
            public void update(float dt) {
            }

            @Override
            public ParticleMotion create(SpawnShape shape) {
                Vector2 vec = shape.getPoint();
                return new StaticMotion(vec.x, vec.y);
            }
        });
        smokeEmitter = smokeBuilder.build();
        // Same texture, shape, alpha, rotation, size and motion as the smoke. Only the count
        // period (0.1 instead of 0.05) and the fixed lifetime of 0.833 differ.
        ParticleEmitter.ParticleEmitterBuilder sparkBuilder = new ParticleEmitter.ParticleEmitterBuilder(owner.context);
        sparkBuilder.setPosition(assets.smallSmokeParticle);
        sparkBuilder.setSpawnShape(new SpawnShape.CircleSpawnShape(0, 0, 0.08F));
        sparkBuilder.setCountSource(new PeriodicCounter(-1, 0.1F));
        sparkBuilder.setLifetimeSource(
                new FixedSize(0.8333333F)
        );
        sparkBuilder.setAlphaSource(
                new FixedPosition(
                        new Gradient(
                                new ColorStop(0.5F, 1, 0.41666666F),
                                new ColorStop(1, 0, 0.5833333F)
                        )
                )
        );
        sparkBuilder.setRotationSource(
                new FixedPosition(
                        new ColorStop(0, 0.4F, 0.8333333F)
                )
        );
        sparkBuilder.setSizeSource(
                new FixedPosition(
                        new Gradient(
                                new ColorStop(0.064F, 0.256F, 0.41666666F),
                                new ColorStop(0.256F, 0.352F, 0.5833333F)
                        )
                )
        );
        sparkBuilder.setMotionSource(new ParticleEmitter.MotionSource() {
            @Override
            public void update(float dt) {
            }

            @Override
            public ParticleMotion create(SpawnShape shape) {
                Vector2 vec = shape.getPoint();
                return new StaticMotion(vec.x, vec.y);
            }
        });
        sparkEmitter = sparkBuilder.build();
        // Registered on handler layer 9, the same layer the other effects here use.
        FadeOutEffect fade = new FadeOutEffect(owner.context.game.sounds.digging, 2.5F, 0.5F);
        owner.context.addHandler(9, fade);
    }

    /**
     * Stamps crack marks into the fog layer. With no current creature, this drill leaves no cracks
     * at all, because the method is called only once.
     */
    private void drawCracks(FogLayer ls) {
        Swimmer current = player.getCurrent();
        if (current == null) {
            return;
        }
        // Six crack stamps run from the creature outward at 0.07, 0.14, … 0.42 along the drill
        // direction.
        for (int i = 1; i < 7; i++) {
            float step = 0.42F * i / 6;
            float ax = current.posX + step * direction.x;
            float ay = current.posY + step * direction.y;
            ls.reveal(ax, ay, 0.079514995F, assets.crackC, 1.45F);
        }
    }

    /**
     * Tests the given player's units against a circle of radius 0.0725 at the tip. Each match
     * takes 20 PHYSICAL damage and is recorded in hitEntities. The current creature is looked up
     * again on every call.
     */
    private void hitNearby(Player track, float xx, float yy) {
        Swimmer current = player.getCurrent();
        for (Swimmer ecc : track.units) {
            // The drilling creature itself is excluded. Every other creature in the given track
            // can be hit.
            if (ecc != current
                    && !hitEntities.contains(ecc)
                    && ecc.hitsWall(xx, yy, 0.07254001F)) {
                ecc.damage(DamageType.PHYSICAL, 20.0F);
                hitEntities.add(ecc);
            }
        }
    }

    @Override
    public boolean update(FogLayer ls, float dt) {
        // The animation and both emitters update in every state, including STOP.
        stats.update(dt);
        smokeEmitter.update(ls, dt);
        sparkEmitter.update(ls, dt);
        frameTime += dt;
        // The leftover time is carried over, so the jitter keeps a steady 0.032 s rate.
        if (frameTime > 0.032F) {
            frameTime -= 0.032F;
            offsetIndex++;
            if (offsetIndex >= offsets.length) {
                offsetIndex = 0;
            }
        }
        switch (state) {
            case EXTENDING:
                // At half rate, stateTime goes from 0 to 1 in 2 s. It is clamped to 1 because
                // render() interpolates the arm lengths with it.
                stateTime += dt * 0.5F;
                if (stateTime > 1) {
                    stateTime = 1;
                    // Any overshoot past 1 is discarded, so HOLD always starts from exactly full
                    // extension.
                    state = DrillState.HOLD;
                    holdTime = 0;
                    // Cracks are stamped once, at full extension, and the emitters restart at that
                    // moment.
                    drawCracks(ls);
                    smokeEmitter.start();
                    sparkEmitter.start();
                }
                break;
            case HOLD:
                holdTime += dt;
                // The test is strict, so HOLD lasts until more than 0.25 s has built up.
                if (holdTime > 0.25F) {
                    holdTime = 0;
                    state = DrillState.HIDE;
                }
                break;
            case HIDE:
                // At double rate, retracting from 1 to 0 takes 0.5 s.
                stateTime -= dt * 2.0F;
                if (stateTime < 0) {
                    stateTime = 0;
                    state = DrillState.STOP;
                    holdTime = 0;
                }
                break;
            case STOP:
                holdTime += dt;
                // The STOP state keeps the splash alive for 0.5 s after retraction and then ends
                // it by returning false.
                if (holdTime > 0.5F) {
                    // The engine sound is stopped only here. Returning false ends the drill.
                    player.context.game.sounds.engine.stop();
                    return false;
                }
                break;
            default:
                // Unreachable with the four enum values, since every one has a case.
                throw new RuntimeException("Wrong Drill state:" + state);
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        // While the drill runs, the track's held item is cleared on every frame.
        if (player.timeline.getPopup() != null) {
            player.timeline.setPopup(null);
        }
        Swimmer current = player.getCurrent();
        if (current == null) {
            return;
        }
        // The body is jittered by the current offset and raised 0.01 above the creature's
        // position.
        float drillBodyX = current.posX + offsets[offsetIndex].x;
        float drillBodyY = current.posY + 0.01F + offsets[offsetIndex].y;
        // The segment lengths go from 0.05 / 0.01 / 0.085 (total 0.145) when retracted to 0.136 /
        // 0.098 / 0.162 (total 0.396) when fully extended.
        float drillArmAX = drillBodyX + direction.x * GeometryUtils.lerp(0.05F, 0.136F, stateTime);
        float drillArmAY = drillBodyY + direction.y * GeometryUtils.lerp(0.05F, 0.136F, stateTime);
        float drillArmBX = drillArmAX + direction.x * GeometryUtils.lerp(0.01F, 0.098F, stateTime);
        float drillArmBY = drillArmAY + direction.y * GeometryUtils.lerp(0.01F, 0.098F, stateTime);
        float drillArmCX = drillArmBX + direction.x * GeometryUtils.lerp(0.085F, 0.162F, stateTime);
        float drillArmCY = drillArmBY + direction.y * GeometryUtils.lerp(0.085F, 0.162F, stateTime);
        SpriteRegion drillShovelIcon = stats.getTexture();
        // the particles sit slightly ahead of the current extension
        float adj = (float) Math.min(stateTime + 0.25, 1.0);
        smokeEmitter.spawnShape.center.x = drillBodyX + direction.x * (GeometryUtils.lerp(0.05F, 0.136F, adj) + GeometryUtils.lerp(0.01F, 0.098F, adj) + GeometryUtils.lerp(0.085F, 0.162F, adj));
        smokeEmitter.spawnShape.center.y = drillBodyY + direction.y * (GeometryUtils.lerp(0.05F, 0.136F, adj) + GeometryUtils.lerp(0.01F, 0.098F, adj) + GeometryUtils.lerp(0.085F, 0.162F, adj));
        smokeEmitter.draw(batch, layer);
        float angle = this.angle;
        // aiming to the left mirrors the drill horizontally
        if (angle < -90 || angle > 90) {
            batch.drawFlippedRotated(
                drillShovelIcon,
                drillArmCX, drillArmCY,
                0.24180001F, 0.1767F,
                true, false,
                angle
            );
            // Arm C shares the shovel's position and size. The parts are submitted from the tip
            // back to the body, so the body comes last.
            batch.drawFlippedRotated(
                assets.drillArmC,
                drillArmCX,
                drillArmCY,
                0.24180001F, 0.1767F,
                true, false,
                this.angle
            );
            batch.drawFlippedRotated(
                assets.drillArmB,
                drillArmBX, drillArmBY,
                0.1116F, 0.1767F,
                true, false,
                this.angle
            );
            batch.drawFlippedRotated(
                assets.drillArmA,
                drillArmAX, drillArmAY,
                0.11625F, 0.1767F,
                true, false,
                this.angle
            );
            batch.drawFlippedRotated(
                assets.drillBody,
                drillBodyX, drillBodyY,
                0.20924999F, 0.1767F,
                true, false,
                this.angle
            );
        }
        else {
            batch.drawFlippedRotated(
                drillShovelIcon,
                drillArmCX, drillArmCY,
                0.24180001F, 0.1767F,
                false, false,
                angle
            );
            batch.drawFlippedRotated(
                assets.drillArmC,
                drillArmCX,
                drillArmCY,
                0.24180001F, 0.1767F,
                false, false,
                this.angle
            );
            batch.drawFlippedRotated(
                assets.drillArmB,
                drillArmBX, drillArmBY,
                0.1116F, 0.1767F,
                false, false,
                this.angle
            );
            batch.drawFlippedRotated(
                assets.drillArmA,
                drillArmAX, drillArmAY,
                0.11625F, 0.1767F,
                false, false,
                this.angle
            );
            batch.drawFlippedRotated(
                assets.drillBody,
                drillBodyX, drillBodyY,
                0.20924999F, 0.1767F,
                false, false,
                this.angle
            );
        }
        // The hit point is 0.03 beyond arm C. It is tested on every rendered frame, so anything
        // the extending tip passes over can be hit.
        float drillTipX = drillArmCX + direction.x * 0.03F;
        float drillTipY = drillArmCY + direction.y * 0.03F;
        // Creatures in both the parent track and this track are checked. hitEntities covers both
        // checks.
        this.hitNearby(player.opponent, drillTipX, drillTipY);
        this.hitNearby(player, drillTipX, drillTipY);
        // Sparks share the smoke's position, which was computed above for this frame.
        sparkEmitter.spawnShape.center.x = smokeEmitter.spawnShape.center.x;
        sparkEmitter.spawnShape.center.y = smokeEmitter.spawnShape.center.y;
        // Smoke is drawn before the drill parts and sparks after them, so sparks appear over the
        // drill and smoke under it.
        sparkEmitter.draw(batch, layer);
    }

    @Override
    public boolean isDone2() {
        // Always returns true, whatever the state.
        return true;
    }

    /**
     * The declaration order matches the order update moves through. STOP is the last state before
     * removal.
     */
    private enum DrillState {
        EXTENDING, HOLD, HIDE, STOP
    }
}
