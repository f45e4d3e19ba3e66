/*
 * Starts a red strike on the first update and uses up one red strike. Once a launcher exists, it
 * releases three drops, each when the launcher door lines up with the current target. It works
 * through up to three targets in order, pausing 0.5 after each drop, and finishes after the third
 * drop.
 */
package action;

import ai.GameRound;

import app.command.CommandTypes;

import app.entity.Launcher;

import game.helmet.Swimmer;

import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;

public class TargetSequenceAction implements Action {

	private final GameRound owner;
	private Swimmer target1;
	private Swimmer target2;
	private Swimmer target3;
	private final float damage;
	private int remaining;
	private float pauseTimer;
	private boolean started;

	public TargetSequenceAction(GameRound owner, Swimmer target1, Swimmer target2, Swimmer target3, float damage) {
		this.owner = owner;
		this.target1 = target1;
		this.target2 = target2;
		this.target3 = target3;
		this.damage = damage;
		this.started = false;
		this.remaining = 3;
	}

	private boolean tryFire(Launcher launcher, Swimmer target) {
		// The offset is measured along the door direction, so a positive value means the target
		// lies ahead of the door.
		float direction = launcher.getDoorDirection() > 0.0F ? target.posX - launcher.getDoorX() : launcher.getDoorX() - target.posX;
		// Fires when the offset, plus a random shift in [-0.1, 0] scaled by the owner's index,
		// lies within 0.48 to 0.52. Index 0 adds no shift.
		if (inRange(direction + (float) this.owner.index * RandomUtil.defaultInstance.nextFloatInRange(-0.1F, 0.0F))) {
			// remaining is decremented before the command is built, so the three drops carry 2, 1
			// and 0.
			CommandTypes.RedStrikeDrop command = new CommandTypes.RedStrikeDrop(this.owner.getNextFrame(), --this.remaining);
			this.owner.addCommand(command);
			this.pauseTimer = 0.5F;
			return true;
		} else {
			return false;
		}
	}

	private static boolean inRange(float direction) {
		return GeometryUtils.isBetween(0.48F, 0.52F, direction);
	}

	@Override
	public boolean update(float delta) {
		if (!this.started) {
			this.started = true;
			--this.owner.weapons.redStrikeCount;
			CommandTypes.StartRedStrike start = new CommandTypes.StartRedStrike(this.owner.getNextFrame());
			this.owner.addCommand(start);
		}

		Launcher launcher = (Launcher) this.owner.context.findHandler(Launcher.class, 0);
		if (launcher == null) return true;
		if (this.pauseTimer > 0.0F) {
			this.pauseTimer -= delta;
			return true;
		} else {
			if (this.target1 != null) {
				// A target is dropped from the sequence only if a later one exists; otherwise
				// further drops keep aiming at it.
				if (this.tryFire(launcher, this.target1) && this.target2 != null) this.target1 = null;
			} else if (this.target2 != null) {
				if (this.tryFire(launcher, this.target2) && this.target3 != null) this.target2 = null;
			} else if (this.target3 != null) {
				this.tryFire(launcher, this.target3);
			}

			return this.remaining > 0;
		}
	}

	@Override
	public float getDamage() {
		return this.damage;
	}
}
