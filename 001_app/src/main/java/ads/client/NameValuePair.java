/*
 * Immutable key and value strings, stored exactly as given and returned through the KeyValueBase
 * getters.
 */
package ads.client;

public final class NameValuePair extends KeyValueBase {

	private final String key;

	private final String value;

	public NameValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public final String getValue() {
		return this.value;
	}

	@Override
	public final String getKey() {
		return this.key;
	}
}
