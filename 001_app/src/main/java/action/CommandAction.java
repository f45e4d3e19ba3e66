/*
 * Single-update action. If it has a factory, it builds a command stamped with the owner's next
 * frame and queues it. It finishes after that one update either way.
 */
package action;

import app.command.ActionCommand;
import app.command.Player;

public class CommandAction implements Action {

	protected final Player owner;
	protected final float damage;
	protected EventFactory command;

	public CommandAction(Player owner, float damage, EventFactory command) {
		this.owner = owner;
		this.damage = damage;
		this.command = command;
	}

	@Override
	public boolean update(float delta) {
		if (this.command != null) {
			ActionCommand newCommand = this.command.create(this.owner.getNextFrame());
			this.owner.addCommand(newCommand);
		}

		return false;
	}

	@Override
	public float getDamage() {
		return this.damage;
	}

	@Override
	public String toString() {
		return "Command Action, damage:" + this.getDamage() + ", command:" + this.command;
	}

	/**
	 * Builds the command for the given frame number, so the frame is fixed only when the action
	 * actually runs rather than when it is planned.
	 */
	public interface EventFactory {
		public abstract ActionCommand create(long frame);
	}
}
