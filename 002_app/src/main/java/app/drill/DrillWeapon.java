/*
 * Draws the drill tool at the current creature while aiming. update advances a looping shovel
 * animation and steps a jitter offset, and render chains the body, three arms and shovel outward
 * along the aimer's direction and angle, then draws the aim indicator. When aiming starts, a
 * FireDrill command is queued on the unit with the aim direction. The engine sound loop runs from
 * construction until close() is called, or until render finds no current creature. createSubAttack
 * builds a new instance, so the loop is started again for it.
 */
package app.drill;

import game.helmet.Swimmer;

import app.geometry.FrameAnimation;
import app.geometry.SpriteRegion;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.command.CommandTypes;
import app.command.Player;
import game.weapons.Behaviour;
import game.weapons.AimedAttack;

/**
 * Aiming-stage drill shown on the current creature. Construction starts the engine. reset() stops
 * it, and so does render() when there is no current creature.
 */
public class DrillWeapon extends AimedAttack {
    // small jitter offsets cycled while the drill is shown
    private static final Vector2[] offsets = new Vector2[4];

    static {
        // With 4 offsets advanced every 0.05 s, the jitter repeats every 0.2 s.
        offsets[0] = new Vector2(-0.00125F, 0.00125F);
        offsets[1] = new Vector2(0.00125F, 0.00125F);
        offsets[2] = new Vector2(0.00125F, -0.00125F);
        offsets[3] = new Vector2(-0.00125F, -0.00125F);
    }

    private final String name;
    private FrameAnimation stats;
    /**
     * Index into offsets, kept in 0..3 by update.
     */
    private int frame;
    /**
     * Time gathered toward the next jitter step.
     */
    private float frameTime;

    public DrillWeapon(Player unit) {
        super(unit, 0.3F);
        name = "Drill";
        // Looping animation over frames 0, 1 and 2 of drillShovel. render draws its current frame
        // as the shovel.
        stats = new FrameAnimation(15, true, assets.drillShovel, 0, 1, 2);
        frame = 0;
        frameTime = 0;
        // Started here, so every path that ends the tool has to call engine.stop().
        unit.context.game.sounds.engine.loop();
    }

    @Override
    public void render(SpriteBatch batch) {
        Swimmer current = unit.getCurrent();
        if (current == null) {
            unit.context.game.sounds.engine.stop();
            return;
        }
        // The body is the creature position plus the current jitter, raised 0.01. With frame 1
        // this gives posX + 0.00125 and posY + 0.01125.
        float drillBodyX = current.posX + offsets[frame].x;
        float drillBodyY = current.posY + 0.01F + offsets[frame].y;
        // The parts are chained outward along the aim direction: body, then arm A at 0.05, arm B
        // 0.01 further, and arm C 0.085 further.
        float xA = drillBodyX + aimer.direction.x * 0.05F;
        float yA = drillBodyY + aimer.direction.y * 0.05F;
        float xB = xA + aimer.direction.x * 0.01F;
        float yB = yA + aimer.direction.y * 0.01F;
        float xC = xB + aimer.direction.x * 0.085F;
        float yC = yB + aimer.direction.y * 0.085F;
        SpriteRegion drillShovelIcon = stats.getTexture();
        // The angle is compared against ±90, so any value outside -90..90 takes the mirrored
        // branch.
        float angle = aimer.angle;
        // aiming to the left mirrors the drill horizontally
        if (angle < -90 || angle > 90) {
            // The shovel is drawn first and the body last, so the body lies over the arms.
            batch.drawFlippedRotated(
                drillShovelIcon, xC, yC, 0.24180001F, 0.1767F, true, false, angle
            );
            batch.drawFlippedRotated(
                assets.drillArmC, xC, yC, 0.24180001F, 0.1767F, true, false, aimer.angle
            );
            batch.drawFlippedRotated(
                assets.drillArmB, xB, yB, 0.1116F, 0.1767F, true, false, aimer.angle
            );
            batch.drawFlippedRotated(
                assets.drillArmA, xA, yA, 0.11625F, 0.1767F, true, false, aimer.angle
            );
            batch.drawFlippedRotated(
                assets.drillBody, drillBodyX, drillBodyY, 0.20924999F, 0.1767F, true, false, aimer.angle
            );
        }
        else {
            batch.drawFlippedRotated(
                drillShovelIcon, xC, yC, 0.24180001F, 0.1767F, false, false, angle
            );
            batch.drawFlippedRotated(
                assets.drillArmC, xC, yC, 0.24180001F, 0.1767F, false, false, aimer.angle
            );
            batch.drawFlippedRotated(
                assets.drillArmB, xB, yB, 0.1116F, 0.1767F, false, false, aimer.angle
            );
            batch.drawFlippedRotated(
                assets.drillArmA, xA, yA, 0.11625F, 0.1767F, false, false, aimer.angle
            );
            batch.drawFlippedRotated(
                assets.drillBody, drillBodyX, drillBodyY, 0.20924999F, 0.1767F, false, false, aimer.angle
            );
        }
        // The aim indicator is drawn after every drill part, so it lies on top of them.
        aimer.drawAim(assets, batch, current, 0, false);
    }

    @Override
    public void update(float dt) {
        // The shovel animation advances every tick, separately from the jitter step below.
        stats.update(dt);
        frameTime += dt;
        // Subtracting rather than zeroing keeps the leftover time, so the rate does not drift.
        // Only one offset step is taken per tick, even when dt spans several periods.
        if (frameTime > 0.05F) {
            frameTime -= 0.05F;
            frame++;
            if (frame >= offsets.length) {
                frame = 0;
            }
        }
    }

    @Override
    public void onAimStart() {
        // The fire command is stamped with the unit's next frame and carries the current aim
        // direction.
        long frame = unit.getNextFrame();
        unit.addCommand(new CommandTypes.FireDrill(frame, aimer.direction.x, aimer.direction.y));
    }

    @Override
    public void close() {
        // This stops the loop started in the constructor. No other state is released here.
        unit.context.game.sounds.engine.stop();
    }

    @Override
    public Behaviour createSubAttack() {
        // Each new tool gets a fresh animation and frame state for the same unit.
        return new DrillWeapon(unit);
    }
}
