/*
 * Steps a simulated Worm tracker from a start point in one direction and turns its progress into
 * replayable ChainActions reported to a PathListener. When moveToFreeSpot fails while the tracker
 * is underwater, it rewinds to the last checkpoint and records a jump there. Each built chain
 * therefore alternates moves and jumps at the recorded times. The enemy units are snapshotted once
 * and checked on each underwater step against several distance bands, each band raising its own
 * event. advance is meant to be called per frame until it returns false; no events are reported
 * until setAction supplies a listener.
 */
package action;

import ai.Worm;

import app.command.Player;

import game.helmet.Swimmer;

import java.util.ArrayList;
import java.util.Iterator;

import app.geometry.GeometryUtils;

public class PathRecorder {

	private final Player owner;
	private final ArrayList enemies;
	private final float direction;
	private final float duration;
	private final Worm tracker;
	private PathListener action;
	private int count;
	private float sampleTimer;
	private final ArrayList samples;
	private final PathPoint lastSample;
	private float time;
	private float cooldown;

	public PathRecorder(Player owner, float startX, float startY, float direction, float duration) {
		this.owner = owner;
		// Copies the opponent's unit list at construction, so units added later are never checked.
		this.enemies = new ArrayList(owner.opponent.units);
		this.direction = direction;
		this.cooldown = 0.0F;
		this.duration = duration;
		this.tracker = new Worm(owner, startX, startY);
		// sampleTimer limits checkpoints to one every 0.2 time units; cooldown starts at 0 and
		// limits onSample reports to one every 0.5.
		this.sampleTimer = 0.2F;
		this.samples = new ArrayList();
		this.lastSample = new PathPoint(startX, startY, 0.0F);
	}

	/**
	 * Turns the recorded jump times into a chain. For jumps at 0.4 and 1.0 and time 1.5, it gives:
	 * move 0.4, jump, move 0.6, jump, move 0.5, then wait until grounded. With no jumps, the chain
	 * is a single move for the whole time.
	 */
	private ChainAction buildAction(float time) {
		ChainAction result = new ChainAction();
		if (!this.samples.isEmpty()) {
			float lastTime = 0.0F;

			Iterator iterator = this.samples.iterator();
			while (iterator.hasNext()) {
				float sampleTime = ((Float) iterator.next()).floatValue();
				result.add(new MoveAction(this.owner, sampleTime - lastTime, this.direction));
				result.add(new JumpAction(this.owner, this.direction));
				lastTime = sampleTime;
			}

			result.add(new MoveAction(this.owner, time - lastTime, this.direction));
			result.add(new GroundedWaitAction(this.owner));
			return result;
		} else {
			result.add(new MoveAction(this.owner, time, this.direction));
			return result;
		}
	}

	// Rewinds the tracker to the last stored point and records a jump at that time.
	private void recordSample() {
		this.tracker.x = this.lastSample.x;
		this.tracker.y = this.lastSample.y;
		this.time = this.lastSample.time;

		// Drops jump times later than the rewound time, because that stretch of path is simulated
		// again.
		for (int i = this.samples.size() - 1; i >= 0; --i) {
			if (((Float) this.samples.get(i)).floatValue() > this.time) this.samples.remove(i);
		}

		// Gives the tracker a fixed launch velocity of 0.192 on both axes, with the horizontal
		// sign taken from direction.
		this.tracker.velocityX = 0.192F * this.direction;
		this.tracker.velocityY = 0.192F;
		++this.count;
		this.samples.add(Float.valueOf(this.time));
	}

	public void setAction(PathListener action) {
		this.action = action;
	}

	public boolean advance(float delta) {
		// A false result from the tracker's own update ends recording immediately.
		if (!this.tracker.update(delta)) return false;

		if (this.tracker.underwater) {
			// A failed moveToFreeSpot triggers a rewind and jump, and more than 10 rewinds end
			// recording.
			if (!this.tracker.moveToFreeSpot(this.direction)) {
				this.recordSample();
				if (this.count > 10) {
					return false;
				}
			}
		}

		this.cooldown -= delta;
		this.sampleTimer -= delta;
		if (this.tracker.underwater) {
			if (this.cooldown <= 0.0F) {
				this.cooldown = 0.5F;
				if (this.action != null) {
					ChainAction swimEvent = this.buildAction(this.time);
					this.action.onSample(this.tracker.x, this.tracker.y, swimEvent);
				}
			}

			// The checkpoint stores the tracker position together with the current time, which is
			// what recordSample later restores.
			if (this.sampleTimer <= 0.0F) {
				this.sampleTimer = 0.2F;
				this.lastSample.x = this.tracker.x;
				this.lastSample.y = this.tracker.y;
				this.lastSample.time = this.time;
			}

			Iterator iterator = this.enemies.iterator();

			while (iterator.hasNext()) {
				Swimmer enemy = (Swimmer) iterator.next();
				float distanceX = Math.abs(enemy.posX - this.tracker.x);
				float distanceY = Math.abs(enemy.posY - this.tracker.y);
				// Passing band: horizontal distance between 0.1 and 0.15, with vertical distance
				// under 0.11625.
				boolean inXRange = 0.1F < distanceX && distanceX < 0.15F;
				boolean inYRange = distanceY < 0.11625F;
				boolean atTargetX = GeometryUtils.isBetween(this.tracker.x - 0.01F, this.tracker.x + 0.01F, enemy.posX);
				if (inXRange && inYRange && this.action != null) {
					ChainAction swimEvent = this.buildAction(this.time);
					this.action.onPassing(this.tracker.x, this.tracker.y, swimEvent, enemy);
				}

				// Close band: within 0.02 on both axes. The bands are checked independently, so
				// one enemy can raise more than one event per step.
				if (distanceX < 0.02F && distanceY < 0.02F && this.action != null) {
					ChainAction swimEvent = this.buildAction(this.time);
					this.action.onClose(this.tracker.x, this.tracker.y, swimEvent, enemy);
				}

				// Mid-range band: same vertical limit as passing, with horizontal distance between
				// 0.04 and 0.06.
				if (this.action != null && inYRange && 0.04F < distanceX && distanceX < 0.060000002F) {
					ChainAction swimEvent = this.buildAction(this.time);
					this.action.onMidRange(this.tracker.x, this.tracker.y, swimEvent, enemy);
				}

				// Contact needs startedUnderwater and the enemy's x within 0.01 of the tracker,
				// whatever the vertical distance.
				if (this.action != null && this.tracker.startedUnderwater && atTargetX) {
					ChainAction riseEvent = this.buildAction(this.time);
					this.action.onContact(this.tracker.x, this.tracker.y, riseEvent, enemy);
				}
			}
		}

		// Time advances after the checks, so the events carry the time from before this step.
		// Recording ends once time reaches duration.
		this.time += delta;
		return this.time < this.duration;
	}

	public interface PathListener {
		public abstract void onSample(float x, float y, ChainAction action);

		public abstract void onClose(float x, float y, ChainAction action, Swimmer enemy);

		public abstract void onPassing(float x, float y, ChainAction action, Swimmer enemy);

		public abstract void onContact(float x, float y, ChainAction action, Swimmer enemy);

		public abstract void onMidRange(float x, float y, ChainAction action, Swimmer enemy);
	}

	public static class PathPoint {
		public float x;
		public float y;
		public float time;

		public PathPoint(float x, float y, float time) {
			this.x = x;
			this.y = y;
			this.time = time;
		}
	}
}
