/*
 * Idles for a fixed time: each update subtracts delta, and the action finishes once the remaining
 * time is zero or below.
 */
package action;

public class DelayAction implements Action {

	private float remaining;

	public DelayAction(float delay) {
		this.remaining = delay;
	}

	@Override
	public boolean update(float delta) {
		this.remaining -= delta;
		return this.remaining > 0.0F;
	}

	@Override
	public float getDamage() {
		return 0.0F;
	}
}
