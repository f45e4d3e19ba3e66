// Stands in for WorkManager's Data (a key-value map of work input/progress), under its shrunk name.
package androidx.work;

import java.util.HashMap;
import java.util.Map;

public final class b_2 {
    private final Map<String, Object> values = new HashMap<>();

    public Map<String, Object> getKeyValueMap() {
        // Modifiable here; WorkManager's Data returns it unmodifiable.
        return values;
    }
}
