/*
 * After a javelin is fired, this tool turns each touch-down into a JavelinNewTargetCommand. It
 * maps the screen point to a world point and stamps the command with the track's next frame. It
 * draws nothing and returns false from every touch handler.
 */
package app.weapon;

import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameCommands;
import game.Track;
import game.weapon.AimTool;

public class ShootAtPointAction extends AimTool {
    private final Track context;
    public ShootAtPointAction(Track track) {
        context = track;
    }

    @Override
    public void draw(SpriteBatch batch) {
    }

    @Override
    public boolean onTouchDown(Vec2 screenCoords) {

        Vec2 aimTarget = context.owner.pointer.toWorld(screenCoords.x, screenCoords.y);
        long turn = context.getNextFrame();
        GameCommands.JavelinNewTargetCommand cmd = new GameCommands.JavelinNewTargetCommand(
                turn,
                aimTarget.x,
                aimTarget.y);
        context.submit(cmd);
        return false;
    }

    @Override
    public boolean onTouchMove(Vec2 screenCoords) {
        return false;
    }

    @Override
    public boolean onTouchUp(Vec2 screenCoords) {
        return false;
    }
}
