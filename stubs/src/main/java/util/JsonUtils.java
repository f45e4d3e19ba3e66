// Stands in for the Open Measurement SDK's JSON frame helpers, under its shrunk name.
package util;

import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds x/y/width/height JSON frames; putSize overwrites width and height, skipping a null size.
 */
public final class JsonUtils {
    public static JSONObject createFrame(int x, int y, int width, int height) {
        JSONObject frame = new JSONObject();
        try {
            frame.put("x", x);
            frame.put("y", y);
            frame.put("width", width);
            frame.put("height", height);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return frame;
    }

    public static void putSize(JSONObject frame, Point size) {
        if (size == null) {
            return;
        }
        try {
            frame.put("width", size.x);
            frame.put("height", size.y);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
