/*
 * Level-based aim adjustments: level 0 leaves values unchanged, and any other level rotates,
 * scales or randomly changes them.
 */
package ai;

import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.Vector2;

public abstract class ShotMath {
    /**
     * Rotates by level * 2 converted with toRadians; for example, level 3 gives 6.
     */
    public static Vector2 rotateByLevel(int level, float x, float y) {
        if (level == 0) {
            return new Vector2(x, y);
        } else {
            return GeometryUtils.rotate(x, y, GeometryUtils.toRadians(level * 2));
        }
    }

    /**
     * Any nonzero level, including a negative one, gives the same 0.8 factor.
     */
    public static float scaleByLevel(float value, int level) {
        if (level == 0) {
            return value;
        } else {
            return 0.8f * value;
        }
    }

    // Applies a level-dependent random change of length and direction to the vector
    public static Vector2 sprayVector(int level, float x, float y) {
        // A draw r from nextFloatInRange(-level, level) changes the length by r*2 percent, and a
        // second draw rotates by r*4. For example, level 2 with r = 1 gives 102% length and 4.
        if (level == 0) {
            return new Vector2(x, y);
        } else {
            float originalLength = GeometryUtils.length(x, y);
            float newLen = originalLength * (1.0f + (RandomUtil.defaultInstance.nextFloatInRange(-level, (float) level) * 2.0f) / 100.0f);
            Vector2 dir = GeometryUtils.normalize(x, y);
            float angle = RandomUtil.defaultInstance.nextFloatInRange(-level, (float) level) * 4.0f;
            Vector2 rotated = GeometryUtils.rotate(dir.x, dir.y, GeometryUtils.toRadians(angle));
            return new Vector2(rotated.x * newLen, rotated.y * newLen);
        }
    }
}
