/*
 * One-shot action that makes the owner's current unit jump in the stored direction. It finishes on
 * that same update, also when no unit is present.
 */
package action;

import app.command.Player;

import game.helmet.Swimmer;

public class JumpAction implements Action {

	protected final Player owner;
	protected final float direction;

	public JumpAction(Player owner, float direction) {
		this.owner = owner;
		this.direction = direction;
	}

	@Override
	public boolean update(float delta) {
		Swimmer next = this.owner.getCurrent();
		if (next == null) {
			return false;
		} else {
			next.jump(this.direction);
			return false;
		}
	}

	@Override
	public float getDamage() {
		return 0.0F;
	}

	@Override
	public String toString() {
		return "JumpAction , direction:" + this.direction;
	}
}
