package particles;

import app.geometry.GeometryUtils;
import app.geometry.Vector2;

/**
 * Moves a particle with a starting velocity and a constant acceleration whose direction comes from
 * that velocity. The position uses the velocity from before each update's change.
 */
public class VelocityMotion implements ParticleMotion {
  private float x;
  private float y;
  private float velX;
  private float velY;
  private float accX;
  private float accY;

  public VelocityMotion(float x, float y, float velX, float velY, float maxAcceleration) {
    this.x = x;
    this.y = y;
    this.velX = velX;
    this.velY = velY;
    // Acceleration is the normalized initial velocity scaled by maxAcceleration. For velocity (3,
    // 4) and maxAcceleration 10, the unit vector (0.6, 0.8) gives an acceleration of (6, 8).
    Vector2 accel = GeometryUtils.normalize(velX, velY);
    this.accX = accel.x * maxAcceleration;
    this.accY = accel.y * maxAcceleration;
  }

  @Override
  public void update(float delta) {
    this.x += velX * delta;
    this.y += velY * delta;
    velX += accX * delta;
    velY += accY * delta;
  }

  @Override
  public float getY() {
    return y;
  }

  @Override
  public float getX() {
    return x;
  }
}
