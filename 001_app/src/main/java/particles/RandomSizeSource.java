package particles;

import app.geometry.RandomUtil;

/**
 * Size source that draws each sample from random.nextFloatInRange using min and max. It has no
 * time-dependent state.
 */
public class RandomSizeSource implements ParticleEmitter.SizeSource {
  private final RandomUtil random;
  private final float min;
  private final float max;

  public RandomSizeSource(float min, float max) {
    // Uses the shared RandomUtil.defaultInstance; the second constructor lets a caller supply its
    // own RandomUtil.
    this(RandomUtil.defaultInstance, min, max);
  }

  public RandomSizeSource(RandomUtil random, float min, float max) {
    this.random = random;
    this.min = min;
    this.max = max;
  }

  @Override
  public void update(float dtime) {

  }

  @Override
  public float sample() {
    return random.nextFloatInRange(min, max);
  }
}
