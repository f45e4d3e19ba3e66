/*
 * Base for behaviours that fire an action on the next touch down. Subclasses only supply command,
 * which is built for owner.getNextFrame() and queued through addCommand; nothing is drawn while
 * waiting.
 */
package game.weapons;

import app.command.ActionCommand;
import app.command.Player;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

/**
 * Installed once a weapon is under way: the next touch sets it off with command(frame). The
 * behaviour is cleared before the command is sent, so one touch gives one command.
 */
public abstract class TapTrigger extends TapBehaviour {

    protected TapTrigger(Player owner) {
        super(owner);
    }

    protected abstract ActionCommand command(long frame);

    @Override
    public void render(SpriteBatch batch) {
    }

    @Override
    public boolean onTouchDown(Vector2 position) {
        owner.timeline.setPopup(null);
        owner.addCommand(command(owner.getNextFrame()));
        return true;
    }
}
