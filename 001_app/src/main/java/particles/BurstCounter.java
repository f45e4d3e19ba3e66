/*
 * Count source that releases its whole particle count on the first consume and nothing after that.
 */
package particles;

public class BurstCounter implements ParticleEmitter.CountSource {
  private int remainingParticles;

  public BurstCounter(int particles) {
    this.remainingParticles = particles;
  }

  @Override
  public int consume(float delta) {
    // The full count is handed over regardless of delta, and later calls return 0. isDone is true
    // after the first call, or from the start if the counter was built with 0.
    int ret = remainingParticles;
    remainingParticles = 0;
    return ret;
  }

  @Override
  public boolean isDone() {
    return remainingParticles == 0;
  }
}
