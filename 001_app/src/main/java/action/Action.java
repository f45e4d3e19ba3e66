/*
 * Contract for stepwise plans: update advances by delta and returns true while the step should
 * keep running.
 */
package action;

public interface Action {
	public abstract boolean update(float delta);

	public abstract float getDamage();
}
