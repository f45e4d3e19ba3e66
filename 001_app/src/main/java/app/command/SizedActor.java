/*
 * Combines the Entity contract with the x and y getters from Sized in one type.
 */
package app.command;

public interface SizedActor extends Entity, Sized {
}
