/*
 * Holds one compile-time integer constant, iconResId, used as a resource identifier.
 */
package app.res;

public abstract class ResourceIds {
   public static final int iconResId = 2131231267;
}
