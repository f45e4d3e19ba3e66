/*
 * Binary matcher whose checks are plain equality: an int counts as zero only when it is exactly 0,
 * objects match only when they are the same reference, and strings match by String.equals, which
 * throws if the first argument is null.
 */
package app.compare;

import com.ironsource.adqualitysdk.sdk.StringFog;

public final class EqualityMatcher extends BinaryMatcher {
	public EqualityMatcher(Operand primary, Operand secondary) {
		super(primary, secondary);
	}

	@Override
	public final String getLabel() {
		return StringFog.decrypt("", "");
	}

	@Override
	public final boolean isZero(int primaryFocusTarget) {
		return primaryFocusTarget == 0;
	}

	@Override
	public final boolean isSame(Object whoseDamage, Object newWhoseDamage) {
		return whoseDamage == newWhoseDamage;
	}

	@Override
	public final boolean equalsText(String message, String newMessage) {
		return message.equals(newMessage);
	}

}
