/*
 * Starts a green gas airstrike on the first update and uses up one gas airstrike. It then waits
 * for the bomber plane to appear and orders the drop once the plane flies within tolerance of
 * targetX.
 */
package action;

import ai.GameRound;

import app.command.CommandTypes;

import app.game.weapons2.BomberPlane;
import app.game.weapons2.GasAirstrikeType;

public class ColorTargetAction implements Action {

	private final GameRound owner;
	private final float targetX;
	private final float damage;
	private final float tolerance;
	private boolean triggered;
	private float lastValue;

	public ColorTargetAction(GameRound owner, float targetX, float damage, float tolerance) {
		this.owner = owner;
		this.targetX = targetX;
		this.damage = damage;
		this.tolerance = tolerance;
		this.triggered = false;
		this.lastValue = 0.0F;
	}

	@Override
	public boolean update(float delta) {
		// The start command and the count decrement happen only once, however many updates this
		// action runs.
		if (!this.triggered) {
			this.triggered = true;
			--this.owner.weapons.gasAirStrikeCount;
			CommandTypes.StartGasAirstrike airstrike = new CommandTypes.StartGasAirstrike(this.owner.getNextFrame(), GasAirstrikeType.GREEN);
			this.owner.addCommand(airstrike);
		}

		BomberPlane gasPlane = (BomberPlane) this.owner.context.findHandler(BomberPlane.class, 0);
		if (gasPlane == null) return true;
		// A nonzero lastValue fixes the expected flight direction, and a plane flying any other
		// way keeps the action waiting. Zero turns the check off. Example: targetX 2.0 and
		// tolerance 0.1 drop at plane x 1.95 but not at 1.85.
		if (this.lastValue != 0.0F && this.lastValue != gasPlane.direction) {
			return true;
		} else if (Math.abs(this.targetX - gasPlane.x) < this.tolerance) {
			CommandTypes.DropGasAirstrike drop = new CommandTypes.DropGasAirstrike(this.owner.getNextFrame());
			this.owner.addCommand(drop);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public float getDamage() {
		return this.damage;
	}

	public void setLastValue(float value) {
		this.lastValue = value;
	}

}
