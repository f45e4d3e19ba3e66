/*
 * Acts as an action that stays alive while the track's current creature is off the ground. It ends
 * with no delay once that creature is grounded or when there is no creature.
 */
package app.trajectory;

import app.creature.Creature;
import game.Track;

public class IdleTrigger implements Action {

    private final Track world;

    public IdleTrigger(Track world) {
        this.world = world;
    }

    @Override
    public boolean isTargetAlive(float dt) {
        Creature creature = world.getCurrent();
        if(creature == null) return false;
        return !creature.grounded;
    }

    @Override
    public float getDelay() {
        return 0f;
    }
}
