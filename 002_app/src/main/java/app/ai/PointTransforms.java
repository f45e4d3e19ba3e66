/*
 * Randomized perturbations of a vector by an index i, used to spread repeated attempts. Index 0
 * always returns the input unchanged. Higher indices rotate the vector, jitter its length and
 * direction, or scale a value by 0.8.
 */
package app.ai;

import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.Vec2;

public class PointTransforms {
   public static Vec2 rotateByIndex(int i, float x, float y) {
      // Rotates by toRadians(2·i), so the turn grows linearly with the index.
      return i == 0 ? new Vec2(x, y) : GeometryUtils.rotate(x, y, GeometryUtils.toRadians((float)(i * 2)));
   }

   public static Vec2 scatterPoint(int i, float x, float y) {
      if (i == 0) {
         return new Vec2(x, y);
      } else {
         // Randomly scale the length by up to i*2 percent and rotate the direction.
         float dl = (RandomUtil.shared.randomFloat((float)(-i), (float)i) * 2.0F / 100.0F + 1.0F) * GeometryUtils.length(x, y);
         Vec2 p = GeometryUtils.normalize(x, y);
         p = GeometryUtils.rotate(p.x, p.y, GeometryUtils.toRadians(4.0F * RandomUtil.shared.randomFloat((float)(-i), (float)i)));
         return new Vec2(dl * p.x, dl * p.y);
      }
   }

   public static float decayByIndex(float value, int i) {
      // Every nonzero index applies the same 0.8 factor; the index size does not change the
      // amount.
      return i == 0 ? value : value * 0.8F;
   }
}
