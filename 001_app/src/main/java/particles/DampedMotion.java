/*
 * Moves a particle under constant gravity on velY, with optional damping. Each update moves the
 * position using the velocity from before that update changes it.
 */
package particles;

public class DampedMotion implements ParticleMotion {
  private float x;
  private float y;
  private float velX;
  private float velY;
  private final float gravity;
  private float dampingFactor;

  public DampedMotion(float x, float y, float velX, float velY, float gravity) {
    this.x = x;
    this.y = y;
    this.velX = velX;
    this.velY = velY;
    this.gravity = gravity;
    dampingFactor = 0;
  }

  @Override
  public void update(float delta) {
    this.x += velX * delta;
    this.y += velY * delta;
    this.velY -= gravity * delta;
    // A factor of 0 turns damping off. Otherwise both velocities are scaled once per update call,
    // not per second: a factor of 0.9 turns velX 10 into 9 after one call.
    if (dampingFactor != 0) {
      this.velX *= dampingFactor;
      this.velY *= dampingFactor;
    }
  }

  @Override
  public float getY() {
    return y;
  }

  @Override
  public float getX() {
    return x;
  }

  public void setDamping(float dampingFactor) {
    this.dampingFactor = dampingFactor;
  }
}
