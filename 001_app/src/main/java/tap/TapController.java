package tap;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.weapons.Behaviour;

/**
 * Installed after a tap or plasma grenade is thrown: the next touch sets it off. The behaviour is
 * cleared before the command is sent, so one touch gives one explosion.
 */
public class TapController extends Behaviour {
    private final Player owner;

    public TapController(Player owner) {
        this.owner = owner;
    }

    @Override
    public void render(SpriteBatch batch) {
    }

    @Override
    public boolean onTouchDown(Vector2 position) {
        owner.timeline.setPopup(null);
        owner.addCommand(new CommandTypes.ExplodeTapGrenade(owner.getNextFrame()));
        return true;
    }

    @Override
    public boolean onTouchDragged(Vector2 position) {
        return true;
    }

    @Override
    public boolean onTouchUp(Vector2 position) {
        return true;
    }
}
