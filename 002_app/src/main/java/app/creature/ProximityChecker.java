/*
 * Reports whether a point lies strictly closer than 0.5271875 to any Shield entity in the match,
 * and returns false when the match has no shields.
 */
package app.creature;

import app.geom.GeometryUtils;
import game.Match;
import game.gadget.Shield;

public class ProximityChecker {
    private static final float MIN_DISTANCE_FROM_ENEMY = 0.5271875F;
    public static boolean isNearEnemy(Match match, float x, float y) {
        for (Shield shield : match.findEntities(Shield.class)) {
            if (GeometryUtils.distance(shield.x, shield.y, x, y)<MIN_DISTANCE_FROM_ENEMY) {
                return true;
            }
        }
        return false;
    }
}
