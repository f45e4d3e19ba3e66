/*
 * Popup behaviour that waits for one touch: touch down clears itself from the timeline and queues
 * an ExplodeFirework command for the player's next frame. Drags and releases are consumed without
 * effect, and nothing is rendered.
 */
package app.firework;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.weapons.Behaviour;

public class FireworkUseAction extends Behaviour {
	private final Player user;

	public FireworkUseAction(Player player) {
		this.user = player;
	}

	@Override
	public void render(SpriteBatch out) {
	}

	@Override
	public boolean onTouchDown(Vector2 whatToDraw) {
		user.timeline.setPopup(null);
		CommandTypes.ExplodeFirework explodeCmd = new CommandTypes.ExplodeFirework(
				user.getNextFrame());
		user.addCommand(explodeCmd);
		return true;
	}

	@Override
	public boolean onTouchDragged(Vector2 newWhatToDraw) {
		return true;
	}

	@Override
	public boolean onTouchUp(Vector2 newWhatToDraw) {
		return true;
	}
}
