/*
 * Runs a list of actions one after another, giving each update's delta only to the current member
 * and moving on once it reports it is finished. Damage is the sum over all members.
 */
package action;

import java.util.ArrayList;
import java.util.Iterator;

public class ChainAction implements Action {

	private final ArrayList actions = new ArrayList();
	private int index = 0;

	@Override
	public boolean update(float delta) {
		if (this.index >= this.actions.size()) {
			return false;
		} else {
			Action action = (Action) this.actions.get(this.index);
			boolean continued = action.update(delta);
			if (!continued) this.index++;

			// Returns true even on the update where the last member finishes, so the chain reports
			// done only on the following update.
			return true;
		}
	}

	@Override
	public float getDamage() {
		float total = 0.0F;

		for (Iterator actionIterator = this.actions.iterator(); actionIterator.hasNext(); total += ((Action) actionIterator.next()).getDamage()) {
		}

		return total;
	}

	public void add(Action action) {
		this.actions.add(action);
	}

	public ChainAction copy() {
		ChainAction result = new ChainAction();
		// The copy gets a new list but holds the same member objects, so their internal state
		// carries over.
		for (Iterator iterator = this.actions.iterator(); iterator.hasNext(); result.add((Action) iterator.next())) {
		}

		return result;
	}

	@Override
	public String toString() {
		String result = "Chain action:\n";
		for (Iterator iterator = this.actions.iterator(); iterator.hasNext(); result = result + ((Action) iterator.next()).toString() + "\n") {
		}

		return result;
	}
}
