// Stand-in for the Google Mobile Ads SDK's InitializationStatus as shrunk in 002 (c2.b_2): a() is
// the adapter status map, empty here.
package c2;

import java.util.Collections;
import java.util.Map;

public class b_2 {
    public Map<String, a_2> a() {
        // Always empty; the SDK maps each adapter to its status.
        return Collections.emptyMap();
    }
}
