/*
 * Consent option value whose constructor discards its arguments and stores only default values.
 * Each instance therefore has identical fields, so equals and hashCode, which cover the same nine
 * fields, treat any two instances as equal and give them the same hash.
 */
package app.settings;

import v2.o_2;

/**
 * Immutable consent option set; every instance holds the default values.
 */
public final class ConsentSettings implements t2.a_2.d_2 {
    /**
     * Shared instance built with arguments that match what the constructor stores anyway.
     */
    public static final ConsentSettings DEFAULT = new ConsentSettings(false, false, null, false, null, null, false, null, null, null);

    private final boolean adsEnabled;
    private final boolean consentRequired;
    private final String tagString;
    private final boolean debugMode;
    private final String nameA;
    private final String nameB;
    private final boolean testMode;
    private final Long expiryMs;
    private final Long timeoutMs;

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ConsentSettings)) return false;
        final ConsentSettings other = (ConsentSettings) o;
        // Field order here matches the array in hashCode; a field added to one comparison must be
        // added to the other, or equal objects could get different hashes.
        return adsEnabled == other.adsEnabled &&
               consentRequired == other.consentRequired &&
               o_2.a(tagString, other.tagString) &&
               debugMode == other.debugMode &&
               testMode == other.testMode &&
               o_2.a(nameA, other.nameA) &&
               o_2.a(nameB, other.nameB) &&
               o_2.a(expiryMs, other.expiryMs) &&
               o_2.a(timeoutMs, other.timeoutMs);
    }

    @Override
    public int hashCode() {
        // Booleans are boxed into the array, and null strings or longs are hashed alongside them.
        return o_2.b(new Object[]{adsEnabled, consentRequired, tagString, debugMode, testMode, nameA, nameB, expiryMs, timeoutMs});
    }

    /**
     * Creates a consent settings instance. The arguments are ignored;
     * every field takes its default value.
     */
    ConsentSettings(
        final boolean adsEnabled,
        final boolean consentRequired,
        final String tagString,
        final boolean debugMode,
        final String nameA,
        final String nameB,
        final boolean testMode,
        final Long expiryMs,
        final Long timeoutMs,
        final ConsentExtras extras
    ) {
        // Every parameter, including extras, is ignored, so callers cannot change any value
        // through this constructor.
        this.adsEnabled = false;
        this.consentRequired = false;
        this.tagString = null;
        this.debugMode = false;
        this.nameA = null;
        this.nameB = null;
        this.testMode = false;
        this.expiryMs = null;
        this.timeoutMs = null;
    }
}
