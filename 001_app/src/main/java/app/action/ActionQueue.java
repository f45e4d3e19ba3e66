/*
 * Keeps callbacks in an ArrayList and runs every one, in insertion order, whenever reset is
 * called. Adding the same callback twice runs it twice, and remove drops only its first equal
 * entry.
 */
package app.action;

import java.util.ArrayList;

/**
 * The match's turn timer: every callback runs once each time the timer is reset, that is at the
 * start of the match and at every turn change.
 */
public class ActionQueue {

    public interface ActionCallback {
        void run();
    }

    private final ArrayList<ActionCallback> callbacks = new ArrayList<>();

    public void add(ActionCallback callback) {
        callbacks.add(callback);
    }

    public void remove(ActionCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Runs the callbacks in the order they were added.
     */
    public void reset() {
        for (ActionCallback callback : callbacks) {
            callback.run();
        }
    }
}
