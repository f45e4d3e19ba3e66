/*
 * Follow-up tool after a firework launch: the first touch anywhere clears the active tool and
 * submits an explode command for the next frame, so detonation happens on the tap, wherever the
 * touch lands.
 */
package app.firework;

import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameCommands;
import game.Track;
import game.weapon.AimTool;

public class FireworkTrigger extends AimTool {

    private final Track context;

    public FireworkTrigger(Track context) {
        this.context = context;
    }

    @Override
    public void draw(SpriteBatch target) {
    }

    @Override
    public boolean onTouchDown(Vec2 p) {
        context.recorder.setActiveTool(null);
        GameCommands.ExplodeFireworkCommand command = new GameCommands.ExplodeFireworkCommand(context.getNextFrame());
        context.submit(command);
        return true;
    }

    @Override
    public boolean onTouchMove(Vec2 p) {
        return true;
    }

    @Override
    public boolean onTouchUp(Vec2 p) {
        return true;
    }
}
