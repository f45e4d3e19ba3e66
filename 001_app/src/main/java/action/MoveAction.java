/*
 * Starts the current unit moving on the first update, keeps running while moveTime remains, and
 * stops swimming on the update after moveTime runs out.
 */
package action;

import app.command.Player;

import game.helmet.Swimmer;

public class MoveAction implements Action {

	protected final Player owner;
	protected float moveTime;
	protected float direction;
	protected boolean started;

	public MoveAction(Player owner, float moveTime, float direction) {
		this.owner = owner;
		this.moveTime = moveTime;
		this.direction = direction;
		this.started = false;
	}

	@Override
	public boolean update(float delta) {
		Swimmer next = this.owner.getCurrent();
		if (next == null) {
			return false;
		} else {
			if (!this.started) {
				this.started = true;
				next.startMoving(this.direction);
			}

			// Example: moveTime 0.05 with delta 0.02 counts down to 0.03, 0.01 and -0.01 over
			// three updates, then stops on the fourth.
			if (this.moveTime > 0.0F) {
				this.moveTime -= delta;
				return true;
			} else {
				next.stopSwimming();
				return false;
			}
		}
	}

	@Override
	public float getDamage() {
		return 0.0F;
	}

	@Override
	public String toString() {
		return "MoveAction moveTime:" + this.moveTime + ", direction:" + this.direction;
	}
}
