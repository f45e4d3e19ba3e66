/*
 * Waits until the owner's current unit is grounded, and finishes at once if there is no current
 * unit.
 */
package action;

import app.command.Player;

import game.helmet.Swimmer;

public class GroundedWaitAction implements Action {

	private final Player owner;

	public GroundedWaitAction(Player owner) {
		this.owner = owner;
	}

	@Override
	public boolean update(float delta) {
		Swimmer worm = this.owner.getCurrent();
		if (worm == null) {
			return false;
		} else {
			return !worm.grounded;
		}
	}

	@Override
	public float getDamage() {
		return 0.0F;
	}

}
