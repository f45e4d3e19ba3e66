/*
 * Distinct sentinel symbols for null, uninitialized and done states, meant to be compared by
 * identity.
 */
package coroutines;

import kotlinx.coroutines.internal.Symbol;

public abstract class StateMarkers {

    public static final Symbol nullMarker = new Symbol("NULL");
    public static final Symbol uninitializedMarker = new Symbol("UNINITIALIZED");
    public static final Symbol doneMarker = new Symbol("DONE");
}
