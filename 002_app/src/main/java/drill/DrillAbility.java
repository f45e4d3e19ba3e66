package drill;

import app.creature.Creature;
import app.creature.DamageType;

import app.geom.FrameSequence;
import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.FadeEntity;
import game.GameTextures;
import game.Landscape;
import game.Splash;
import game.Track;

import particles.ConstantScalar;
import particles.Emitter;
import particles.FixedPlacement;
import particles.Motion;
import particles.SpawnShape;
import particles.StaticMotion;
import particles.TimedSpawner;

import tween.Gradient;
import tween.ColorStop;

import java.util.ArrayList;

/**
 * A fired drill runs through the states EXTENDING (2 s), HOLD (0.25 s), HIDE (0.5 s) and STOP (0.5
 * s). After that, update() stops the engine and returns false. Each creature is damaged at most
 * once per drill.
 */
public class DrillAbility implements Splash {
    // small jitter offsets cycled while the drill is running
    private static final Vec2[] offsets = new Vec2[4];

    static {
        // With a 0.032 s step through 4 offsets, this jitter repeats every 0.128 s, faster than
        // the aiming tool's.
        offsets[0] = new Vec2(-0.0025F, 0.0025F);
        offsets[1] = new Vec2(0.0025F, 0.0025F);
        offsets[2] = new Vec2(-0.0025F, -0.0025F);
        offsets[3] = new Vec2(0.0025F, -0.0025F);
    }

    private final GameTextures assets;
    private final Track player;
    private final Vec2 direction;
    private final float angle;
    private final FrameSequence stats;
    /**
     * Records creatures already hit, so a creature touching the tip on many frames takes the 20
     * damage only once.
     */
    private final ArrayList<Creature> hitEntities;
    private float stateTime;
    private float holdTime;
    private DrillState state;
    private int offsetIndex;
    private float frameTime;
    private Emitter smokeEmitter;
    private Emitter sparkEmitter;

    public DrillAbility(Track owner, float xx, float yy) {
        assets = owner.owner.context.assets;
        player = owner;
        direction = GeometryUtils.normalize(xx, yy);
        angle = GeometryUtils.angleDegrees(xx, yy);
        stats = new FrameSequence(30, true, assets.drillShovel, 0, 1, 2);
        stateTime = 0;
        holdTime = 0;
        state = DrillState.EXTENDING;
        hitEntities = new ArrayList<>();
        Emitter.Builder smokeBuilder = new Emitter.Builder(owner.owner);
        smokeBuilder.texture(assets.smallSmokeParticle);
        smokeBuilder.shape(new SpawnShape.RingShape(0, 0, 0.08F));
        smokeBuilder.spawner(new TimedSpawner(-1, 0.05F));
        smokeBuilder.scale(new Emitter.Scalar() {
            @Override
            public void update(float dt) {
            }

            @Override
            public float value() {
                return RandomUtil.shared.randomFloat(0.8333333F, 1.25F);
            }
        });
        smokeBuilder.position(
                new FixedPlacement(
                        new Gradient(
                                new ColorStop(0.5F, 1, 0.41666666F),
                                new ColorStop(1, 0, 0.5833333F)
                        )
                )
        );
        smokeBuilder.rotation(
                new FixedPlacement(
                        new ColorStop(0, 0.4F, 0.8333333F)
                )
        );
        smokeBuilder.color(
                new FixedPlacement(
                        new Gradient(
                                new ColorStop(0.064F, 0.256F, 0.41666666F),
                                new ColorStop(0.256F, 0.352F, 0.5833333F)
                        )
                )
        );
        smokeBuilder.motion(new Emitter.MotionFactory() {
            @Override
            public void update(float dt) {
            }

            @Override
            public Motion createMotion(SpawnShape shape) {
                Vec2 vec = shape.sample();
                return new StaticMotion(vec.x, vec.y);
            }
        });
        smokeEmitter = smokeBuilder.build();
        Emitter.Builder sparkBuilder = new Emitter.Builder(owner.owner);
        sparkBuilder.texture(assets.smallSmokeParticle);
        sparkBuilder.shape(new SpawnShape.RingShape(0, 0, 0.08F));
        sparkBuilder.spawner(new TimedSpawner(-1, 0.1F));
        sparkBuilder.scale(
                new ConstantScalar(0.8333333F)
        );
        sparkBuilder.position(
                new FixedPlacement(
                        new Gradient(
                                new ColorStop(0.5F, 1, 0.41666666F),
                                new ColorStop(1, 0, 0.5833333F)
                        )
                )
        );
        sparkBuilder.rotation(
                new FixedPlacement(
                        new ColorStop(0, 0.4F, 0.8333333F)
                )
        );
        sparkBuilder.color(
                new FixedPlacement(
                        new Gradient(
                                new ColorStop(0.064F, 0.256F, 0.41666666F),
                                new ColorStop(0.256F, 0.352F, 0.5833333F)
                        )
                )
        );
        sparkBuilder.motion(new Emitter.MotionFactory() {
            @Override
            public void update(float dt) {
            }

            @Override
            public Motion createMotion(SpawnShape shape) {
                Vec2 vec = shape.sample();
                return new StaticMotion(vec.x, vec.y);
            }
        });
        sparkEmitter = sparkBuilder.build();
        FadeEntity fade = new FadeEntity(owner.owner.context.systems.digging, 2.5F, 0.5F);
        owner.owner.addEntity(9, fade);
    }

    private void drawCracks(Landscape ls) {
        Creature current = player.getCurrent();
        if (current == null) {
            return;
        }
        // Six crack stamps run from the creature outward at 0.07, 0.14, … 0.42 along the drill
        // direction.
        for (int i = 1; i < 7; i++) {
            float step = 0.42F * i / 6;
            float ax = current.x + step * direction.x;
            float ay = current.y + step * direction.y;
            ls.eraseWorms(ax, ay, 0.079514995F, assets.crackC, 1.45F);
        }
    }

    private void hitNearby(Track track, float xx, float yy) {
        Creature current = track.getCurrent();
        for (Creature ecc : track.items) {
            // The drilling creature itself is excluded. Every other creature in the given track
            // can be hit.
            if (ecc != current
                    && !hitEntities.contains(ecc)
                    && ecc.canReachPoint(xx, yy, 0.07254001F)) {
                ecc.takeDamage(DamageType.PHYSICAL, 20.0F);
                hitEntities.add(ecc);
            }
        }
    }

    @Override
    public boolean update(Landscape ls, float dt) {
        stats.tick(dt);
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
                    state = DrillState.HOLD;
                    holdTime = 0;
                    // Cracks are stamped once, at full extension, and the emitters restart at that
                    // moment.
                    drawCracks(ls);
                    smokeEmitter.reset();
                    sparkEmitter.reset();
                }
                break;
            case HOLD:
                holdTime += dt;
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
                    player.owner.context.systems.engine.stop();
                    return false;
                }
                break;
            default:
                throw new RuntimeException("Wrong Drill state:" + state);
        }
        return true;
    }

    @Override
    public void render(SpriteBatch batch, int layer) {
        // While the drill runs, the track's held item is cleared on every frame.
        if (player.recorder.getHeld() != null) {
            player.recorder.setHeld(null);
        }
        Creature current = player.getCurrent();
        if (current == null) {
            return;
        }
        float drillBodyX = current.x + offsets[offsetIndex].x;
        float drillBodyY = current.y + 0.01F + offsets[offsetIndex].y;
        // The segment lengths go from 0.05 / 0.01 / 0.085 (total 0.145) when retracted to 0.136 /
        // 0.098 / 0.162 (total 0.396) when fully extended.
        float drillArmAX = drillBodyX + direction.x * GeometryUtils.lerp(0.05F, 0.136F, stateTime);
        float drillArmAY = drillBodyY + direction.y * GeometryUtils.lerp(0.05F, 0.136F, stateTime);
        float drillArmBX = drillArmAX + direction.x * GeometryUtils.lerp(0.01F, 0.098F, stateTime);
        float drillArmBY = drillArmAY + direction.y * GeometryUtils.lerp(0.01F, 0.098F, stateTime);
        float drillArmCX = drillArmBX + direction.x * GeometryUtils.lerp(0.085F, 0.162F, stateTime);
        float drillArmCY = drillArmBY + direction.y * GeometryUtils.lerp(0.085F, 0.162F, stateTime);
        Sprite drillShovelIcon = stats.getIcon();
        // the particles sit slightly ahead of the current extension
        float adj = (float) Math.min(stateTime + 0.25, 1.0);
        smokeEmitter.shape.center.x = drillBodyX + direction.x * (GeometryUtils.lerp(0.05F, 0.136F, adj) + GeometryUtils.lerp(0.01F, 0.098F, adj) + GeometryUtils.lerp(0.085F, 0.162F, adj));
        smokeEmitter.shape.center.y = drillBodyY + direction.y * (GeometryUtils.lerp(0.05F, 0.136F, adj) + GeometryUtils.lerp(0.01F, 0.098F, adj) + GeometryUtils.lerp(0.085F, 0.162F, adj));
        smokeEmitter.render(batch, layer);
        float angle = this.angle;
        // aiming to the left mirrors the drill horizontally
        if (angle < -90 || angle > 90) {
            batch.drawSpriteFlippedRotated(
                drillShovelIcon,
                drillArmCX, drillArmCY,
                0.24180001F, 0.1767F,
                true, false,
                angle
            );
            batch.drawSpriteFlippedRotated(
                assets.drillArmC,
                drillArmCX,
                drillArmCY,
                0.24180001F, 0.1767F,
                true, false,
                this.angle
            );
            batch.drawSpriteFlippedRotated(
                assets.drillArmB,
                drillArmBX, drillArmBY,
                0.1116F, 0.1767F,
                true, false,
                this.angle
            );
            batch.drawSpriteFlippedRotated(
                assets.drillArmA,
                drillArmAX, drillArmAY,
                0.11625F, 0.1767F,
                true, false,
                this.angle
            );
            batch.drawSpriteFlippedRotated(
                assets.drillBody,
                drillBodyX, drillBodyY,
                0.20924999F, 0.1767F,
                true, false,
                this.angle
            );
        }
        else {
            batch.drawSpriteFlippedRotated(
                drillShovelIcon,
                drillArmCX, drillArmCY,
                0.24180001F, 0.1767F,
                false, false,
                angle
            );
            batch.drawSpriteFlippedRotated(
                assets.drillArmC,
                drillArmCX,
                drillArmCY,
                0.24180001F, 0.1767F,
                false, false,
                this.angle
            );
            batch.drawSpriteFlippedRotated(
                assets.drillArmB,
                drillArmBX, drillArmBY,
                0.1116F, 0.1767F,
                false, false,
                this.angle
            );
            batch.drawSpriteFlippedRotated(
                assets.drillArmA,
                drillArmAX, drillArmAY,
                0.11625F, 0.1767F,
                false, false,
                this.angle
            );
            batch.drawSpriteFlippedRotated(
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
        this.hitNearby(player.parent, drillTipX, drillTipY);
        this.hitNearby(player, drillTipX, drillTipY);
        // Sparks share the smoke's position, which was computed above for this frame.
        sparkEmitter.shape.center.x = smokeEmitter.shape.center.x;
        sparkEmitter.shape.center.y = smokeEmitter.shape.center.y;
        sparkEmitter.render(batch, layer);
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    private enum DrillState {
        EXTENDING, HOLD, HIDE, STOP
    }
}
