/*
 * Behaviour that ignores all touch input. On its first render it queues a Heal command stamped
 * with the player's next frame number, then calls the completion callback if one is set.
 */
package effects;

import game.weapons.Behaviour;
import app.command.CommandTypes;
import app.command.Player;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

public class OnceEffect extends Behaviour {
    private final Player player;
    private boolean displayed;

    public OnceEffect(Player player) {
        this.player = player;
        this.displayed = false;
    }

    @Override
    public boolean onTouchDown(Vector2 position) {
        return false;
    }

    @Override
    public boolean onTouchDragged(Vector2 position) {
        return false;
    }

    @Override
    public boolean onTouchUp(Vector2 position) {
        return false;
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        // The flag is set before the command is added, and later renders return at once, so each
        // instance queues a single Heal command.
        if (this.displayed) {
            return;
        }

        this.displayed = true;
        long frameNumber = this.player.getNextFrame();

        CommandTypes.Heal heal = new CommandTypes.Heal(frameNumber);
        this.player.addCommand(heal);

        // The callback runs only after the command is queued.
        if (this.callback != null) {
            this.callback.onComplete();
        }
    }
}
