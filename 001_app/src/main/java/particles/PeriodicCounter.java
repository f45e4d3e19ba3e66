/*
 * Count source that emits one particle per full period of elapsed time and carries the remainder
 * into the next call. isDone becomes true once its total lifetime has been used up.
 */
package particles;

public class PeriodicCounter implements ParticleEmitter.CountSource {
  private float fractionalParticles;
  private float timeRemaining;
  private float period;

  public PeriodicCounter(float lifetime, float intervalSeconds) {
    this.timeRemaining = lifetime;
    this.period = intervalSeconds;
  }

  @Override
  public int consume(float delta) {
    timeRemaining -= delta;
    fractionalParticles += delta;

    int nParticles = 0;
    // The comparison is strict, and the loop only ends if period is positive. With period 0.1 and
    // delta 0.25 it returns 2 and carries 0.05 forward.
    while (fractionalParticles > period) {
      fractionalParticles -= period;
      nParticles++;
    }

    return nParticles;
  }

  public void setPeriod(float period) {
    this.period = period;
  }

  @Override
  public boolean isDone() {
    return timeRemaining <= 0;
  }
}
