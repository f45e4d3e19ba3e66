/*
 * Reports whether a point lies strictly within 0.5271875 of the centre of any ShieldBubble handler
 * registered on the screen.
 */
package game.helmet;

import java.util.ArrayList;

import app.command.MatchScreen;
import app.geometry.GeometryUtils;
import app.shield.ShieldBubble;

public abstract class CollisionUtil {
    public static boolean isHitAt(MatchScreen screen, float x, float y) {
        ArrayList handlers = screen.findHandlers(ShieldBubble.class);
        for (int i = 0; i < handlers.size(); i++) {
            ShieldBubble shield = (ShieldBubble) handlers.get(i);
            float dist = GeometryUtils.distance(shield.centerX, shield.centerY, x, y);
            // The first bubble within range ends the search.
            if (dist < 0.5271875f) {
                return true;
            }
        }
        return false;
    }
}
