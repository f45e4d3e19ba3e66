/*
 * Shapes that give spawn points around a center. Motion sources call getPoint once for each new
 * particle.
 */
package particles;

import app.geometry.RandomUtil;
import app.geometry.Vector2;

public abstract class SpawnShape {
  public final Vector2 center;

  public SpawnShape(float x, float y) {
    this.center = new Vector2(x, y);
  }

  public abstract Vector2 getPoint();

  public static class PointSpawnShape extends SpawnShape {
    public PointSpawnShape(float x, float y) {
      super(x, y);
    }

    @Override
    public Vector2 getPoint() {
      // Returns the center vector itself, not a new one, so a caller that changes it moves the
      // shape.
      return center;
    }
  }

  public static class CircleSpawnShape extends SpawnShape {
    public float radius;

    public CircleSpawnShape(float x, float y, float radius) {
      super(x, y);
      this.radius = radius;
    }

    @Override
    public Vector2 getPoint() {
      // Points lie on the circle's edge, not inside it. With radius 2 and an angle of PI/2 the
      // point is (center.x, center.y + 2).
      float angle = RandomUtil.defaultInstance.nextFloatInRange(0, 2 * (float) Math.PI);
      float dx = radius * (float) Math.cos(angle);
      float dy = radius * (float) Math.sin(angle);
      return new Vector2(center.x + dx, center.y + dy);
    }
  }
}
