/*
 * Moves a particle along the direction (decayX, decayY) at a speed that falls linearly from a
 * starting value to zero over maxLife. The field named velX holds that scalar speed.
 */
package particles;

public class DecayMotion implements ParticleMotion {
  private final float decayX;
  private final float decayY;
  private final float decayRate;
  private final float gravity;

  private float x;
  private float y;
  private float velX;
  private float life;

  public DecayMotion(float x, float y, float decayX, float decayY, float maxVelX, float maxLife) {
    this.decayX = decayX;
    this.decayY = decayY;
    this.decayRate = maxLife;
    // The starting speed is chosen so that a linear fall to zero covers a path factor of maxVelX.
    // With maxVelX 5 and maxLife 2 the start is 5, and the triangle 0.5*5*2 gives 5.
    this.gravity = (maxVelX * 2) / maxLife;
    this.x = x;
    this.y = y;

    this.velX = gravity;
    this.life = decayRate;
  }

  @Override
  public void update(float dtime) {
    this.x += decayX * velX * dtime;
    this.y += velX * decayY * dtime;

    // Speed is recomputed from the life left before this step's decrement. Once life is clamped to
    // 0, the speed stays 0.
    this.velX = (life / decayRate) * gravity;

    life -= dtime;
    if (life < 0) {
      life = 0;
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
}
