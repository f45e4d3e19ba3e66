/*
 * Holds three consecutive Android resource ids as compile-time int constants.
 */
package resourceids;

public abstract class TripleResourceIds {

	public static final int firstResourceId = 2131099796;

	public static final int secondResourceId = 2131099797;

	public static final int thirdResourceId = 2131099798;

}
