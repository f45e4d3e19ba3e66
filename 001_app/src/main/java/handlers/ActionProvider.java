/*
 * Something that performs an action on a target wrapper and returns a result.
 */
package handlers;

public interface ActionProvider {
    interface Target {
        Object getTarget();
    }

    Object perform(Target target);
}
