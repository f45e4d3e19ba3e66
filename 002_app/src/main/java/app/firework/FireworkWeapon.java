/*
 * Drag-aim tool for launching a firework. While aiming, it draws the creature's hand, an animated
 * rocket turned to the aim angle and an aim trail. On release it submits a fire command that
 * carries the creature position, the aim vector and the player id. It then puts FireworkTrigger in
 * its own place, so the next touch detonates the rocket.
 */
package app.firework;

import app.creature.Creature;
import app.geom.FrameSequence;
import app.geom.GeometryUtils;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameCommands;
import game.Track;
import game.weapon.AimTool;
import game.weapon.DragAimTool;

public class FireworkWeapon extends DragAimTool {

    private final FrameSequence handAnimation;

    public FireworkWeapon(Track track) {
        super(track);
        handAnimation = new FrameSequence(12f, true, renderer.firework, 0, 1);
    }

    @Override
    public void draw(SpriteBatch target) {
        Creature creature = owner.getCurrent();
        if (creature == null) {
            return;
        }
        Vec2 aim = GeometryUtils.normalize(aimer.dx, aimer.dy);

        // Angles beyond ±90 degrees point left, and those draws pass the horizontal flip flag.
        if (angle < -90f || angle > 90f) {
            target.draw(renderer.fireworkHand, creature.x, creature.y, 0.35f, 0.175f, true, false, -0.0175f, 0f, angle);
            target.draw(handAnimation.getIcon(), creature.x, creature.y, 0.35f, 0.175f, true, false, -0.0175f, 0f, angle);
        } else {
            target.draw(renderer.fireworkHand, creature.x, creature.y, 0.35f, 0.175f, false, false, -0.0175f, 0f, angle);
            target.draw(handAnimation.getIcon(), creature.x, creature.y, 0.35f, 0.175f, false, false, -0.0175f, 0f, angle);
        }
        // The trail starts 0.13 from the creature along the unit aim direction.
        float x = creature.x + 0f + aim.x * 0.13f;
        float y = creature.y + 0f + aim.y * 0.13f;
        aimer.drawTrail(target, 0.01f, x, y);
    }

    @Override
    protected void onRelease() {
        Creature creature = owner.getCurrent();
        long frame = owner.getNextFrame();
        GameCommands.FireFireworkCommand command = new GameCommands.FireFireworkCommand(frame, creature.x, creature.y,
                aimer.dx, aimer.dy, owner.recorder.player.id);
        owner.submit(command);
        // Installing the trigger here is what makes detonation possible; the fired rocket is
        // exploded by the command the trigger submits.
        owner.recorder.setActiveTool(new FireworkTrigger(owner));
    }

    @Override
    public void onTick(float dt) {
        handAnimation.tick(dt);
    }

    @Override
    public AimTool createTool() {
        return new FireworkWeapon(owner);
    }
}
