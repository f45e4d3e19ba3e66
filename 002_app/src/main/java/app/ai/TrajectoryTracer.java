/*
 * Static probes used by the AI to test lines and ballistic paths against the landscape mask and
 * lists of creatures. Straight-line probes move a point in 0.01 steps from the first point toward
 * the second, stopping within 0.01 of the end. Parabola probes use gravity 2.4 and give up when x
 * leaves [-0.8, 6] or y drops below 0. For a segment with zero length, each straight-line probe
 * skips its loop and returns its empty result.
 */
package app.ai;

import app.creature.Creature;
import app.geom.GeometryUtils;
import app.geom.Vec2;

import game.Landscape;

import java.util.ArrayList;
import java.util.List;

public class TrajectoryTracer {
   /**
    * Counts units strictly on the facing side of x; a facing of 0 counts none, and a unit exactly
    * at x is never counted.
    */
   public static int countBeyond(List<Creature> units, float x, float facing) {
      int count = 0;

      for (Creature u : units) {
         if (facing > 0.0F && u.x > x || facing < 0.0F && u.x < x) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Counts distinct units touched within 0.01 of the sampled points; hitUnits keeps a unit from
    * being counted twice as several samples reach it.
    */
   public static int countHitsAlongLine(List<Creature> units, float x1, float y1, float x2, float y2) {
      float distance = GeometryUtils.distance(x1, y1, x2, y2);
      float dx = (x2 - x1) * 0.01F / distance;
      float dy = (y2 - y1) * 0.01F / distance;
      ArrayList hitUnits = new ArrayList();

      int hitCount = 0;
      float startX = x1, startY = y1;
      // The walk is measured from the fixed start, so about distance/0.01 samples are taken: a
      // segment of length 1 gives roughly 100.
      while (GeometryUtils.distance(startX, startY, x1, y1) < distance - 0.005F) {
         for (Creature u : units) {
            if (u.canReachPoint(x1, y1, 0.01F) && !hitUnits.contains(u)) {
               hitUnits.add(u);
               ++hitCount;
            }
         }

         x1 += dx;
         y1 += dy;
      }

      return hitCount;
   }

   /**
    * Returns the first unit reached along the segment, or null if terrain is met first or nothing
    * is hit.
    */
   public static Creature firstUnitHit(Landscape terrain, List<Creature> units, float x1, float y1, float x2, float y2) {
      float distance = GeometryUtils.distance(x1, y1, x2, y2);
      float dx = (x2 - x1) * 0.01F / distance;
      float dy = (y2 - y1) * 0.01F / distance;

      while(GeometryUtils.distance(x1, y1, x2, y2) > 0.01F) {
         // Terrain is checked before units at each sample, so a unit touching solid ground at the
         // blocking sample is not returned.
         if (terrain.mask.isSolid(x1, y1, 0.01F)) {
            return null;
         }

         for (Creature u : units) {
            if (u.canReachPoint(x1, y1, 0.01F)) {
               return u;
            }
         }

         x1 += dx;
         y1 += dy;
      }

      return null;
   }

   /**
    * Returns the first sample where terrain lies within 0.04 of y = originY + velY·t − 1.2·t²,
    * with t in 0.0125 steps. The negative quadratic term always drives y below 0 in the end, so
    * the loop cannot run forever.
    */
   public static Vec2 traceParabola(Landscape terrain, float originX, float originY, float velX, float velY) {
      float time = 0.0F;

      while(true) {
         float x = originX + time * velX;
         float y = originY + time * velY + 0.5F * -2.4F * time * time;
         if (!(x < -0.8000001F) && !(x > 6.0F)) {
            if (y < 0.0F) {
               return null;
            }

            if (terrain.mask.isSolid(x, y, 0.04F)) {
               return new Vec2(x, y);
            }

            time += 0.012500001F;
         } else {
            return null;
         }
      }
   }

   /**
    * Returns the first sample that is not solid, for example the exit point when starting inside
    * terrain, or null if solid all the way.
    */
   public static Vec2 firstClearPoint(Landscape terrain, float x1, float y1, float x2, float y2) {
      float distance = GeometryUtils.distance(x1, y1, x2, y2);
      float dx = (x2 - x1) * 0.01F / distance;
      float dy = (y2 - y1) * 0.01F / distance;

      while(GeometryUtils.distance(x1, y1, x2, y2) > 0.01F) {
         if (!terrain.mask.isSolid(x1, y1, 0.01F)) {
            return new Vec2(x1, y1);
         }

         x1 += dx;
         y1 += dy;
      }

      return null;
   }

   /**
    * The end point itself is never sampled, so solid terrain only at the destination still counts
    * as clear.
    */
   public static boolean isLineClear(Landscape terrain, float x1, float y1, float x2, float y2) {
      float distance = GeometryUtils.distance(x1, y1, x2, y2);
      float dx = (x2 - x1) * 0.01F / distance;
      float dy = (y2 - y1) * 0.01F / distance;

      while(GeometryUtils.distance(x1, y1, x2, y2) > 0.01F) {
         if (terrain.mask.isSolid(x1, y1, 0.01F)) {
            return false;
         }

         x1 += dx;
         y1 += dy;
      }

      return true;
   }

   /**
    * Unlike firstUnitHit, terrain is ignored here, so a unit behind a wall still counts.
    */
   public static boolean hasUnitOnLine(List<Creature> units, float x1, float y1, float x2, float y2) {
      float distance = GeometryUtils.distance(x1, y1, x2, y2);
      float dx = (x2 - x1) * 0.01F / distance;
      float dy = (y2 - y1) * 0.01F / distance;

      while(GeometryUtils.distance(x1, y1, x2, y2) > 0.01F) {
         for (Creature u : units) {
            if (u.canReachPoint(x1, y1, 0.01F)) {
               return true;
            }
         }

         x1 += dx;
         y1 += dy;
      }

      return false;
   }

   /**
    * Uses the same parabola as traceParabola, but in 1/60 steps and with the given radius for both
    * terrain and units. Terrain is tested first, so a blocking wall returns null even with a unit
    * beyond it.
    */
   public static Creature traceProjectileWithRadius(Landscape terrain, List<Creature> units, float originX, float originY, float velX, float velY, float radius) {
      float time = 0.0F;

      while(true) {
         float x = originX + time * velX;
         float y = originY + time * velY + 0.5F * -2.4F * time * time;
         if (!(x < -0.8000001F) && !(x > 6.0F)) {
            if (y < 0.0F) {
               return null;
            }

            if (terrain.mask.isSolid(x, y, radius)) {
               return null;
            }

            for (Creature u : units) {
               if (u.canReachPoint(x, y, radius)) {
                  return u;
               }
            }

            time += 0.016666668F;
         } else {
            return null;
         }
      }
   }

   public static float minDistanceTo(List<Creature> units, float x, float y) {
      // An empty list yields this 100000 sentinel.
      float minDist = 100000.0F;

      for (Creature u : units) {
         minDist = Math.min(minDist, GeometryUtils.distance(u.x, u.y, x, y));
      }

      return minDist;
   }

   public static Creature traceProjectile(Landscape terrain, List<Creature> units, float originX, float originY, float velX, float velY) {
      return traceProjectileWithRadius(terrain, units, originX, originY, velX, velY, 0.04F);
   }
}
