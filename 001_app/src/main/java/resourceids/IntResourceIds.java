/*
 * Holds a single Android resource id as a compile-time int constant.
 */
package resourceids;

public abstract class IntResourceIds {

	public static final int resourceId = 2130904133;

}
