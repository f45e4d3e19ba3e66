/*
 * Waits for a firework rocket to exist, then counts the timer down by delta and orders the
 * explosion once it reaches zero or below.
 */
package action;

import app.command.CommandTypes;
import app.command.Player;

import app.firework.FireworkRocket;

import game.helmet.Swimmer;

public class CountdownAction implements Action {

	private final Player owner;
	private final Swimmer target;
	private float timer;
	private boolean armed;

	public CountdownAction(Player owner, Swimmer target, float timer) {
		this.owner = owner;
		this.target = target;
		this.timer = timer;
	}

	@Override
	public boolean update(float delta) {
		FireworkRocket rocket = (FireworkRocket) this.owner.context.findHandler(FireworkRocket.class, 0);
		if (rocket == null) {
			// Before any rocket has been seen, the action keeps waiting. Once armed, a missing
			// rocket ends the action without an explosion command.
			return !this.armed;
		} else {
			this.armed = true;
			this.timer -= delta;
			if (this.timer <= 0.0F) {
				CommandTypes.ExplodeFirework command = new CommandTypes.ExplodeFirework(this.owner.getNextFrame());
				this.owner.addCommand(command);
				return false;
			} else {
				return true;
			}
		}
	}

	@Override
	public float getDamage() {
		return 0.0F;
	}
}
