/*
 * Geometry probes for AI shots. The straight-line helpers walk from (ax, ay) toward (bx, by) in
 * steps of 0.01 and test terrain through world.grid, or Swimmers through hitsWall, at each sample.
 * The parabola helpers sample x + vx*t and y + vy*t - 1.2*t*t until the point hits something or
 * leaves the field. A segment of zero length runs no samples, because its start already meets the
 * stop condition.
 */
package ai;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.command.FogLayer;
import app.geometry.GeometryUtils;
import app.geometry.Vector2;
import game.helmet.Swimmer;

public abstract class TrajectoryUtils {
    /**
     * Counts Swimmers on the side facingX points to: with facingX > 0 it counts posX >= deadZoneY,
     * with facingX < 0 it counts posX <= deadZoneY, and with 0 it counts none. Example: threshold
     * 2 and facing 1, with Swimmers at 1.5, 2 and 3, gives 2.
     */
    public static int countEdgePassed(List swimmers, float deadZoneY, float facingX) {
        int counter = 0;
        Iterator iter = swimmers.iterator();
        while (iter.hasNext()) {
            Swimmer swimmer = (Swimmer) iter.next();
            if (!(facingX > 0.0F) || !(swimmer.posX >= deadZoneY)) {
                if (!(facingX < 0.0F)) {
                    continue;
                }
                if (!(swimmer.posX <= deadZoneY)) {
                    continue;
                }
            }
            counter++;
        }
        return counter;
    }

    /**
     * Counts distinct Swimmers touched along the segment and ignores terrain; the seen list stops
     * a Swimmer touched at several samples from counting twice. Sampling stops 0.005 short of the
     * end, so a segment of length 1 takes about 100 samples.
     */
    public static int countHitsAlongPath(List swimmers, float ax, float ay, float bx, float by) {
        float dist = GeometryUtils.distance(ax, ay, bx, by);
        float stepX = (bx - ax) * 0.01F / dist;
        float stepY = (by - ay) * 0.01F / dist;
        float x = ax;
        float y = ay;
        int hits = 0;
        ArrayList seen = new ArrayList();
        while (GeometryUtils.distance(ax, ay, x, y) < dist - 0.005F) {
            Iterator iter = swimmers.iterator();
            while (iter.hasNext()) {
                Swimmer swimmer = (Swimmer) iter.next();
                if (swimmer.hitsWall(x, y, 0.01F) && !seen.contains(swimmer)) {
                    seen.add(swimmer);
                    hits++;
                }
            }
            x += stepX;
            y += stepY;
        }
        return hits;
    }

    /**
     * Returns the first Swimmer met before any terrain. Terrain is tested first at each sample, so
     * a Swimmer overlapping terrain at that point is not returned; the result is null when the
     * path is blocked or reaches the end.
     */
    public static Swimmer findTargetAlongLine(FogLayer world, List swimmers, float ax, float ay, float bx, float by) {
        float dist = GeometryUtils.distance(ax, ay, bx, by);
        float stepX = (bx - ax) * 0.01F / dist;
        float stepY = (by - ay) * 0.01F / dist;
        float x = ax;
        float y = ay;
        while (GeometryUtils.distance(x, y, bx, by) > 0.01F) {
            if (world.grid.intersectsCircle(x, y, 0.01F)) {
                return null;
            }
            Iterator iter = swimmers.iterator();
            while (iter.hasNext()) {
                Swimmer s = (Swimmer) iter.next();
                if (s.hitsWall(x, y, 0.01F)) {
                    return s;
                }
            }
            x += stepX;
            y += stepY;
        }
        return null;
    }

    /**
     * Returns the first sample within 0.04 of terrain, or null once the point leaves x from
     * -0.8000001 to 6 or drops below y 0. The -1.2*t*t term makes py fall in the end, so the loop
     * always stops. Example: from (0, 1) with velocity (1, 1), t = 1 samples (1, 0.8).
     */
    public static Vector2 findParabolaImpact(FogLayer world, float x, float y, float vx, float vy) {
        float t = 0.0F;
        while (true) {
            float px = x + vx * t;
            float py = y + vy * t + -1.2F * t * t;

            if (px < -0.8000001F || px > 6.0F) return null;
            if (py < 0.0F) return null;
            if (world.grid.intersectsCircle(px, py, 0.04F)) {
                return new Vector2(px, py);
            }

            t += 0.012500001F;
        }
    }

    /**
     * Returns the first sample not inside terrain, or null if every sample before the end is
     * solid.
     */
    public static Vector2 findFirstOpenPoint(FogLayer world, float ax, float ay, float bx, float by) {
        float dist = GeometryUtils.distance(ax, ay, bx, by);
        float stepX = (bx - ax) * 0.01F / dist;
        float stepY = (by - ay) * 0.01F / dist;
        float x = ax;
        float y = ay;
        while (GeometryUtils.distance(x, y, bx, by) > 0.01F) {
            if (!world.grid.intersectsCircle(x, y, 0.01F)) {
                return new Vector2(x, y);
            }
            x += stepX;
            y += stepY;
        }
        return null;
    }

    public static boolean isLineClear(FogLayer world, float ax, float ay, float bx, float by) {
        float dist = GeometryUtils.distance(ax, ay, bx, by);
        float stepX = (bx - ax) * 0.01F / dist;
        float stepY = (by - ay) * 0.01F / dist;
        float x = ax;
        float y = ay;
        while (GeometryUtils.distance(x, y, bx, by) > 0.01F) {
            if (world.grid.intersectsCircle(x, y, 0.01F)) {
                return false;
            }
            x += stepX;
            y += stepY;
        }
        return true;
    }

    /**
     * Reports only whether any Swimmer is touched, and does not stop at terrain.
     */
    public static boolean intersectsTarget(List swimmers, float ax, float ay, float bx, float by) {
        float dist = GeometryUtils.distance(ax, ay, bx, by);
        float stepX = (bx - ax) * 0.01F / dist;
        float stepY = (by - ay) * 0.01F / dist;
        float x = ax;
        float y = ay;
        while (GeometryUtils.distance(x, y, bx, by) > 0.01F) {
            Iterator iter = swimmers.iterator();
            while (iter.hasNext()) {
                Swimmer swimmer = (Swimmer) iter.next();
                if (swimmer.hitsWall(x, y, 0.01F)) {
                    return true;
                }
            }
            x += stepX;
            y += stepY;
        }
        return false;
    }

    public static Swimmer findParabolaTarget(FogLayer world, List swimmers, float x, float y, float vx, float vy) {
        return findParabolaTargetWithRadius(world, swimmers, x, y, vx, vy, 0.04F);
    }

    /**
     * Terrain ends the search with null before Swimmers are checked at the same sample; the time
     * step of 0.016666668 is coarser than findParabolaImpact's 0.0125.
     */
    public static Swimmer findParabolaTargetWithRadius(FogLayer world, List swimmers, float x, float y, float vx, float vy, float radius) {
        float t = 0.0F;
        while (true) {
            float px = x + vx * t;
            float py = y + vy * t + -1.2F * t * t;

            if (px < -0.8000001F || px > 6.0F) return null;
            if (py < 0.0F) return null;
            if (world.grid.intersectsCircle(px, py, radius)) return null;

            Iterator iter = swimmers.iterator();
            while (iter.hasNext()) {
                Swimmer swimmer = (Swimmer) iter.next();
                if (swimmer.hitsWall(px, py, radius)) {
                    return swimmer;
                }
            }

            t += 0.016666668F;
        }
    }

    /**
     * Returns 100000 when the list is empty.
     */
    public static float nearestTargetDistance(List swimmers, float x, float y) {
        float nearest = 100000.0F;
        Iterator iter = swimmers.iterator();
        while (iter.hasNext()) {
            Swimmer swimmer = (Swimmer) iter.next();
            float d = GeometryUtils.distance(swimmer.posX, swimmer.posY, x, y);
            nearest = GeometryUtils.min(nearest, d);
        }
        return nearest;
    }
}
