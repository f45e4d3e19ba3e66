package game.thrower;

import app.creature.Creature;

import app.geom.FrameSequence;
import app.geom.GeometryUtils;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameCommands;
import game.Track;

import game.weapon.AimTool;
import game.weapon.DragAimTool;

/**
 * Drag-aimed disc weapon. It draws back, disc and front around the current creature, and firing
 * submits a command instead of spawning the disc directly.
 */
public class DiscThrower extends DragAimTool {

    private final FrameSequence frontAnim;
    private final FrameSequence diskAnim;
    private boolean wasAiming;

    public DiscThrower(Track owner) {
        super(owner, 4);
        frontAnim = new FrameSequence(15, true, renderer.discthrowerFront, 0, 1, 2, 3);
        diskAnim = new FrameSequence(15, true, renderer.discthrowerDisk, 0, 1, 2);
        this.wasAiming = false;
    }

    @Override
    public void draw(SpriteBatch batch) {
        // The idle sound starts only on the first draw. Once it has been stopped for a missing
        // creature, wasAiming stays true and it is not restarted.
        if (!wasAiming) {
            wasAiming = true;
            owner.owner.game.fonts.discThrowerIdle.start();
        }
        Creature current = owner.getCurrent();
        if (current == null) {
            owner.owner.game.fonts.discThrowerIdle.stop();
            return;
        }
        // The disc sits 0.14 along the aim and 0.005 across it. The sign of the cross offset flips
        // with facing, so it stays on the same side of the mirrored sprite.
        Vec2 v = GeometryUtils.normalize(aimer.dx, aimer.dy);
        float r = 0.14f;
        if (v.x > 0) {
            // back
            batch.draw(renderer.discthrowerBack, current.x, current.y, 0.25f, 0.1575f, false, false, -0.05f, 0, angle);
            // disk
            float discSize = 0.255f;
            batch.drawSpriteFlippedRotated(diskAnim.getIcon(), current.x + v.x * r - v.y * (-0.005f), current.y + v.y * r + v.x * (-0.005f), discSize, discSize, false, false, angle);
            // front
            batch.draw(frontAnim.getIcon(), current.x, current.y, 0.25f, 0.1575f, false, false, -0.05f, 0, angle);
        } else {
            // back
            batch.draw(renderer.discthrowerBack, current.x, current.y, 0.25f, 0.1575f, true, false, -0.05f, 0, angle);
            // disk
            float discSize = 0.255f;
            batch.drawSpriteFlippedRotated(diskAnim.getIcon(), current.x + v.x * r - v.y * 0.005f, current.y + v.y * r + v.x * 0.005f, discSize, discSize, true, false, angle);
            // front
            batch.draw(frontAnim.getIcon(), current.x, current.y, 0.25f, 0.1575f, true, false, -0.05f, 0, angle);
        }
        float x = current.x + v.x * r;
        float y = current.y + v.y * r;
        float ang = GeometryUtils.angle(aimer.dx, aimer.dy);
        // Aim strictly between 85 and 95 degrees shows the red trail, marking the window where
        // onRelease fires nothing.
        if (85 < ang && ang < 95) {
            aimer.drawTrail(batch, 0.01f, x, y, owner.owner.game.sprites.aimBulletRed);
        } else {
            aimer.drawTrail(batch, 0.01f, x, y);
        }
    }

    @Override
    public void reset() {
        super.reset();
        owner.owner.game.fonts.discThrowerIdle.stop();
    }

    @Override
    public void onTick(float dt) {
        diskAnim.tick(dt);
        frontAnim.tick(dt);
    }

    @Override
    protected void onRelease() {
        float ang = GeometryUtils.angle(aimer.dx, aimer.dy);
        // The same near-vertical window: no command is sent and the idle sound keeps playing.
        if (85 < ang && ang < 95) {
            return;
        }
        // The command is stamped with the next frame time.
        long time = owner.getNextFrame();
        GameCommands.FireDiscCommand command = new GameCommands.FireDiscCommand(time, aimer.dx, aimer.dy);
        owner.submit(command);
        owner.owner.game.fonts.discThrowerIdle.stop();
    }

    @Override
    public AimTool createTool() {
        return new DiscThrower(owner);
    }

}
