package app.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * In-memory store for simple key/value flags filled with defaults.
 */
public final class FlagStore {
    private static final String DEFAULT_ASSET_ONLY_UPDATES = "assetOnlyUpdates";

    private final Map values = new HashMap();
    private final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Loads default flags while not initialized and returns the stored asset-only update switch.
     *
     * @param resources unused
     * @return true when asset-only updates are enforced
     */
    public synchronized boolean isAssetOnlyUpdates(final String resources) {
        if (!initialized.get()) {
            loadDefaults();
        }
        final Object value = values.get(DEFAULT_ASSET_ONLY_UPDATES);
        return value instanceof Boolean ? (Boolean) value : false;
    }

    private synchronized void loadDefaults() {
        values.put(DEFAULT_ASSET_ONLY_UPDATES, Boolean.FALSE);
    }
}
