package particles;

import app.geometry.Vector2;

/**
 * Motion that never moves. StaticMotionSource places each particle at one spawn point and keeps it
 * there.
 */
public class StaticMotion implements ParticleMotion {
  private final float x;
  private final float y;

  public StaticMotion(float x, float y) {
    this.x = x;
    this.y = y;
  }

  @Override
  public void update(float dtime) {

  }

  @Override
  public float getY() {
    return y;
  }

  @Override
  public float getX() {
    return x;
  }

  public static class StaticMotionSource implements ParticleEmitter.MotionSource {

    @Override
    public void update(float dtime) {

    }

    @Override
    public ParticleMotion create(SpawnShape spawnShape) {
      // The point's coordinates are copied into floats, so a later change to the returned vector
      // does not move the particle.
      Vector2 pos = spawnShape.getPoint();
      return new StaticMotion(pos.x, pos.y);
    }
  }
}
