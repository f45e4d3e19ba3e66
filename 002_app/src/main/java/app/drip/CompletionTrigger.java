/*
 * An aim tool that ignores all touch input and, on its first draw call, submits a heal command
 * scheduled for the track's next frame, then notifies the attached aim if one is set.
 */
package app.drip;

import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameCommands;
import game.Track;

import game.weapon.AimTool;

public class CompletionTrigger extends AimTool {

    private final Track world;
    private boolean finished;

    public CompletionTrigger(Track world) {
        this.world = world;
        this.finished = false;
    }

    @Override
    public boolean onTouchDown(Vec2 s) {
        return false;
    }

    @Override
    public boolean onTouchMove(Vec2 s) {
        return false;
    }

    @Override
    public boolean onTouchUp(Vec2 s) {
        return false;
    }

    @Override
    public void draw(SpriteBatch g) {
        if (!finished) {
            // Set before submitting, so later draw calls skip the block and the command is sent
            // only once.
            finished = true;
            long frame = world.getNextFrame();
            GameCommands.HealCommand cmd = new GameCommands.HealCommand(frame);
            world.submit(cmd);
            var aim = this.aim;
            if (aim != null)
                aim.onFinished();
        }
    }
}
