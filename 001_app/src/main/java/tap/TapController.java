/*
 * Supplies the tap-grenade detonation to TapTrigger: when the next touch comes down, command
 * builds an ExplodeTapGrenade for the frame that TapTrigger passes in.
 */
package tap;

import app.command.ActionCommand;
import app.command.CommandTypes;
import app.command.Player;
import game.weapons.TapTrigger;

/**
 * Installed after a tap or plasma grenade is thrown: the next touch sets it off. The behaviour is
 * cleared before the command is sent, so one touch gives one explosion.
 */
public class TapController extends TapTrigger {

    public TapController(Player owner) {
        super(owner);
    }

    @Override
    protected ActionCommand command(long frame) {
        // The frame comes from owner.getNextFrame() in TapTrigger.
        return new CommandTypes.ExplodeTapGrenade(frame);
    }
}
