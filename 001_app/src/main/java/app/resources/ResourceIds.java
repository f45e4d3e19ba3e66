/*
 * Exposes one static int constant, set once from R.id.contextClickAddHandler when the class loads.
 */
package app.resources;

public abstract class ResourceIds {
    public static final int resourceId;

    static {
        resourceId = R.id.contextClickAddHandler;
    }
}
