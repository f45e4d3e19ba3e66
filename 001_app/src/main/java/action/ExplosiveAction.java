/*
 * Starts an airstrike of the given ammo type on the first update and lowers the matching weapon
 * count. It then waits for the strike to pass within tolerance of targetX and orders the drop.
 */
package action;

import ai.GameRound;

import app.command.CommandTypes;

import game.airstrike.AirStrike;

public class ExplosiveAction implements Action {

	private final GameRound ship;
	private final AirStrike.AirStrikeType ammoType;
	private final float targetX;
	private final float damage;
	private final float tolerance;
	private boolean triggered;
	private float lastValue;

	public ExplosiveAction(GameRound ship, AirStrike.AirStrikeType ammoType, float targetX, float damage, float tolerance) {
		this.ship = ship;
		this.ammoType = ammoType;
		this.targetX = targetX;
		this.damage = damage;
		this.tolerance = tolerance;
		this.triggered = false;
		this.lastValue = 0.0F;
	}

	@Override
	public boolean update(float delta) {
		if (!this.triggered) {
			// Only GRENADES and BOMBS lower a counter; any other ammo type starts the strike
			// without touching a count.
			switch (this.ammoType) {
				case GRENADES:
					--this.ship.weapons.grenadeAirStrikeCount;
					break;
				case BOMBS:
					--this.ship.weapons.airStrikeCount;
			}

			this.triggered = true;
			CommandTypes.AirStrikeStart command = new CommandTypes.AirStrikeStart(this.ship.getNextFrame(), this.ammoType);
			this.ship.addCommand(command);
		}

		AirStrike airstrike = (AirStrike) this.ship.context.findHandler(AirStrike.class, 0);
		// Until an airstrike handler exists, the action just keeps waiting.
		if (airstrike == null) return true;
		// A nonzero lastValue must match the strike's direction before a drop is allowed, and zero
		// disables the check. Example: targetX 4.0 and tolerance 0.05 drop at x 4.03 but not at
		// 4.06.
		if (this.lastValue != 0.0F && this.lastValue != airstrike.direction) {
			return true;
		} else if (Math.abs(this.targetX - airstrike.x) < this.tolerance) {
			CommandTypes.AirStrikeDrop drop = new CommandTypes.AirStrikeDrop(this.ship.getNextFrame(), 3.0F);
			this.ship.addCommand(drop);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public float getDamage() {
		return this.damage;
	}

}
