/*
 * Abstract value parser that keeps the encoded text in ValueParser, passed up unchanged by the
 * constructor, and exposes as its value only the piece after a separator, read back through getRaw
 * each time getValue is called.
 */
package app.compare;

import com.ironsource.adqualitysdk.sdk.StringFog;

public abstract class KeyValueParser extends ValueParser {

	static {
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("", "");
		StringFog.decrypt("",
				"");
		StringFog.decrypt("", "");
	}

	public KeyValueParser(String encoded) {
		super(encoded);
	}

	// Second part of the raw text after splitting on the separator.
	@Override
	public final String getValue() {
		String c = getRaw();
		// A null raw text gives a null value instead of throwing. String.split treats the
		// separator as a regular expression and drops trailing empty pieces, so text with no
		// separator, or with nothing after it, yields one element and index 1 throws
		// ArrayIndexOutOfBoundsException; with several separators only the piece between the first
		// and second is returned.
		return c == null ? null : c.split(StringFog.decrypt("", ""))[1];
	}
}
