/*
 * Holds one side's creatures and runs their turns by frame number. submit queues a command under
 * its frame in pendingFrames and forwards it to the listener. cancelFrame later takes the command
 * for a frame and applies it to the current creature. advance moves to the next creature and
 * tweens the camera to it, and update steps every creature and drops the dead ones. canAdvance
 * decides whether play may move on; in strict mode frames are always ready.
 */
package game;

import android.util.Log;

import app.creature.Creature;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.session.GameSession;

import java.util.ArrayList;
import java.util.HashMap;

public class Track {

	/**
	 * A marker drawn above the current creature. It bobs for pi units of accumulated time, rises
	 * for another half unit, and is then no longer drawn until reset.
	 */
	public static class SmokeTrail {
		public SmokeTrail(Sprite sprite) {
			this.sprite = sprite;
		}
		private float time = 0.0f;
		private final Sprite sprite;

		public void draw(Creature current, SpriteBatch batch) {
			float fontSize = 0.12f;
			float finalHeight = 0.34f;
			if (time < (float) Math.PI) {
				// sin(time * 10) moves the marker up to 0.05 above or below the 0.34 offset.
				float ny = current.y + finalHeight + (float) Math.sin(time * 10.0f) * 0.05f;
				batch.drawSprite(sprite, current.x, ny, fontSize, 0.2375f);
			} else if (time < Math.PI + 0.5) {
				// Example: at time pi + 0.25 the marker is 1.25 above the base offset.
				float ny = current.y + finalHeight + (float) (time - Math.PI) * 5.0f;
				batch.drawSprite(sprite, current.x, ny, fontSize, 0.2375f);
			}
		}

		public void reset() {
			time = 0.0f;
		}

		public void advance(float dt) {
			time += dt;
		}
	}

	public final boolean strict;
	public final Globals owner;

	/**
	 * Holds at most one command per frame number. submit and cancelFrame synchronize on this map
	 * itself.
	 */
	protected final HashMap<Long, TurnEvent> pendingFrames;

	public final GameMenu recorder;

	public final SmokeTrail smoke;

	public boolean finished;
	/**
	 * Highest frame number submitted so far. isFrameReady compares against it in non-strict mode.
	 */
	protected long maxFrame;

	public boolean updated;

	public Track parent;

	protected Creature current;
	protected int currentIndex;

	public final SkinColor skin;

	public final ArrayList<Creature> items;

	public GameSession listener;

	public Track(Globals owner, SkinColor skin, ArrayList<Creature> units, boolean strict, boolean animate) {
		this.owner = owner;
		this.items = units;
		this.skin = skin;
		this.recorder = new GameMenu(this, owner.resources.assets, strict, animate);
		this.currentIndex = -1;
		this.pendingFrames = new HashMap<>();
		this.smoke = new SmokeTrail(skin.getArrow(owner.resources.assets));
		this.strict = strict;
	}

	public void submit(TurnEvent evt) {
		synchronized (pendingFrames) {
			// A clash moves the new command to the next free frame. For example, with frames 10
			// and 11 taken, a new command for 10 lands on 12. The event's own frame field is
			// changed, so the listener gets the shifted number.
			while (pendingFrames.containsKey(evt.frame)) {
				String msg = "Command for frame:" + evt.frame + " already present." + " Original command:" + pendingFrames.get(evt.frame).command + " New command:" + evt.command;
				evt.frame = evt.frame + 1;
				Log.i(GameCommands.TAG, msg);
				Log.i(GameCommands.TAG, "Incrementing frame number to " + evt.frame);
			}
			pendingFrames.put(evt.frame, evt);
			this.updateMax(evt.frame);
		}
		// Sent after the lock is released.
		if (listener != null) {
			listener.sendCommand(evt);
		}
	}

	public void advance() {
		updated = false;
		finished = false;
		recorder.reset();
		// currentIndex starts at -1, so the first call picks item 0, and later calls wrap modulo
		// the size. With no creatures left, control passes to owner.nextTrack.
		if (items.size() > 0) {
			currentIndex = (currentIndex + 1) % items.size();
			current = items.get(currentIndex);
			current.physics.reset();
			owner.camera.tween.startTween(current.x, current.y);
			smoke.reset();
		} else {
			owner.nextTrack();
		}
	}

	/**
	 * Returns true for an empty list.
	 */
	public boolean allDone() {
		for (Creature i : items) {
			if (i.canMove() == false) {
				return false;
			}
		}
		return true;
	}

	public boolean isFrameReady(long frameNo) {
		// Strict mode never waits. Otherwise a frame is ready only once some command at or beyond
		// it has been submitted.
		if (strict) {
			return true;
		} else {
			return frameNo <= maxFrame;
		}
	}

	private static long max(long a, long b) {
		return a > b ? a : b;
	}

	public void updateMax(long frameNo) {
		this.maxFrame = max(maxFrame, frameNo);
	}

	/**
	 * Other tracks' creatures are checked before this track's own, so at a point both can reach,
	 * the other track's creature wins.
	 */
	public Creature findItemAt(float x, float y, float size) {
		{
			for (Track oth : owner.tracks) {
				if (oth == this)
					continue;
				for (Creature item : oth.items) {
					if (item.canReachPoint(x, y, size)) {
						return item;
					}
				}
			}
		}
		{
			for (Creature item : items) {
				if (item.canReachPoint(x, y, size)) {
					return item;
				}
			}
		}
		return null;
	}

	public void render(SpriteBatch b) {
		for (Creature i : items) {
			if (i == current)
				continue;
			i.render(b);
		}
		// The current creature is drawn after all the others, along with its smoke marker.
		if (current != null && current.spawned) {
			current.render(b);
			smoke.draw(current, b);
		}
	}

	public void renderAll(SpriteBatch b) {
		for (Creature i : items) {
			i.render(b);
		}
	}

	/**
	 * Stops all units of this track and clears the recorded action.
	 */
	public void release(Track other) {
		{
			for (Creature i : items) {
				i.stopWalk();
			}
		}
		recorder.setAction(null);
	}

	public void cancelFrame(long frame) {
		synchronized (pendingFrames) {
			if (pendingFrames.containsKey(frame)) {
				TurnEvent evt = pendingFrames.get(frame);
				pendingFrames.remove(frame);
				// Applied when there is a current creature, or when the event is blocking, in
				// which case apply may get a null creature. Otherwise the event is dropped.
				if (current != null || evt.isBlocking()) {
					Log.i(GameCommands.TAG, "Frame:" + frame);
					evt.apply(owner, this, current);
				}
				// flag ends the turn only in strict mode, while a SyncCommand ends it in both
				// modes.
				if (evt.flag && strict == true) {
					finished = true;
				}
				if (evt instanceof GameCommands.SyncCommand) {
					finished = true;
				}
			} else {
				// No command exists for this frame, so the listener is given the chance to send a
				// tick.
				if (listener != null) {
					listener.sendTickIfDue(frame);
				}
			}
		}
	}

	public boolean canAdvance(long currentFrame, long getFrameNo) {

		// Strict mode may move on once currentFrame passes getFrameNo, when there is no current
		// creature, or after finished is set. Non-strict mode needs finished and an empty queue.
		if (strict) {
			if (currentFrame > getFrameNo) {
				return true;
			} else {
				if (getCurrent() == null) {
					return true;
				} else {
					if (finished) {
						return true;
					} else {
						return false;
					}
				}
			}
		} else {
			if (finished == true) {
				return pendingFrames.size() == 0;
			} else {
				return false;
			}
		}
	}

	public void update(float dt, boolean canAdvanceOther) {
		// Goes backwards so removals do not skip entries. The index adjustments keep advance
		// picking the right next creature. For example, with A, B, C and current B at 1 removed,
		// the index becomes 0, so the next advance picks index 1, which is now C.
		for (int i = items.size() - 1; i >= 0; --i) {
			Creature item = items.get(i);
			// Only the current creature receives canAdvanceOther; all others get false.
			boolean continueLife = item.update(dt, canAdvanceOther && item == current);
			if (continueLife == false) {
				items.remove(i);
				if (item == current) {
					current = null;
				}
				if (i == currentIndex) {
					--currentIndex;
				} else if (i < currentIndex) {
					--currentIndex;
				}
			}
		}
		recorder.update(dt);
		smoke.advance(dt);
	}

	public Creature getCurrent() {
		return current;
	}

	public long getNextFrame() {
		return this.owner.currentFrame + 1;
	}

	public void setCurrent(Creature currentCreature) {
		this.current = currentCreature;
	}

	public void setListener(GameSession gameSession) {
		this.listener = gameSession;
	}
}
