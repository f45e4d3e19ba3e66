/*
 * Waits for the UFO ship to line up with targetY within 0.01 and then orders it to fire. If no
 * ship is present, the action gives up after 5 time units.
 */
package action;

import app.command.CommandTypes;
import app.command.Player;

import app.ufo.UfoShip;

public class WaitForTargetAction implements Action {

	private final Player owner;
	private final float targetY;
	private final float tolerance = 0.01F;
	private final float damage;
	private float timer;

	public WaitForTargetAction(Player owner, float targetY, float damage) {
		this.owner = owner;
		this.targetY = targetY;
		this.damage = damage;
		this.timer = 5.0F;
	}

	@Override
	public boolean update(float delta) {
		UfoShip target = (UfoShip) this.owner.context.findHandler(UfoShip.class, 0);
		if (target == null) {
			// The timer runs only while the ship is absent, so time spent waiting for alignment is
			// not limited.
			this.timer -= delta;
			return this.timer > 0.0F;
		} else if (!(this.targetY - this.tolerance < target.posX) || !(target.posX < this.targetY + this.tolerance)) {
			return true;
		} else {
			CommandTypes.UfoFire command = new CommandTypes.UfoFire(this.owner.getNextFrame());
			this.owner.addCommand(command);
			return false;
		}
	}

	@Override
	public float getDamage() {
		return this.damage;
	}
}
