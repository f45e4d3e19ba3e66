/*
 * Throws a plasma grenade with the given velocity on the first update and uses up one plasma
 * grenade. It then detonates the grenade once it comes near the target point (x, y), or gives up.
 */
package action;

import ai.GameRound;

import app.command.CommandTypes;

import app.effects.GrenadeType;
import app.effects.ThrownGrenade;

import app.geometry.GeometryUtils;

public class PlasmaAction implements Action {

	private final GameRound owner;
	private final float x;
	private final float y;
	private final float velocityX;
	private final float velocityY;
	private final float damage;
	private boolean spawned;
	private boolean targetFound;
	private float elapsed;

	public PlasmaAction(GameRound owner, float x, float y, float velocityX, float velocityY, float damage) {
		this.owner = owner;
		this.x = x;
		this.y = y;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		this.damage = damage;
		this.spawned = false;
		this.targetFound = false;
	}

	@Override
	public boolean update(float delta) {
		if (!this.spawned) {
			this.spawned = true;
			--this.owner.weapons.plasmaGrenadeCount;
			CommandTypes.ThrowGrenade command = new CommandTypes.ThrowGrenade(this.owner.getNextFrame(), GrenadeType.PLASMA, this.velocityX, this.velocityY, 0.0F);
			this.owner.addCommand(command);
			// Returns right after throwing, so the grenade is looked up only from the next update
			// on.
			return true;
		}

		ThrownGrenade plasma = (ThrownGrenade) this.owner.context.findHandler(ThrownGrenade.class, 0);
		if (plasma != null) {
			this.targetFound = true;
			// The detonation radius grows with the owner's index as (index * 3 + 1) * 0.02; for
			// example, index 0 gives 0.02 and index 1 gives 0.08.
			if (GeometryUtils.distance(this.x, this.y, plasma.getX(), plasma.getY()) < (float) (this.owner.index * 3 + 1) * 0.02F) {
				plasma.explode();
				return false;
			} else {
				this.elapsed += delta;
				// Gives up after more than 10 time units of tracking without detonating.
				if (this.elapsed > 10.0F) {
					return false;
				} else {
					return true;
				}
			}
		} else {
			// Before the grenade first appears, the action keeps waiting. Once it has been seen,
			// its disappearance ends the action.
			return !this.targetFound;
		}
	}

	@Override
	public float getDamage() {
		return this.damage;
	}

}
