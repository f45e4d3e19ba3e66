/*
 * Holds one AttributionSource fixed at construction and hands the same reference back from
 * getSource.
 */
package app.permission;

import android.content.AttributionSource;

public final class AttributionSourceWrapper {

    private final AttributionSource source;

    public AttributionSourceWrapper(AttributionSource source) {
        this.source = source;
    }

    public AttributionSource getSource() {
        return source;
    }

}
