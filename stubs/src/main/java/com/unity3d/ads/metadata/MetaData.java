// Stand-in for Unity Ads' MetaData (com.unity3d.ads:unity-ads): values are kept and commit() does
// nothing further, as there is no Unity Ads SDK here.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
    }
}
