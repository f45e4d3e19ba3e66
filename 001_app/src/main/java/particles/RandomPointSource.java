/*
 * Point source that builds each particle's Tween from a randomly drawn start and duration. It has
 * no per-frame state.
 */
package particles;

import app.geometry.RandomUtil;
import tween.ColorStop;
import tween.Tween;

public class RandomPointSource implements ParticleEmitter.PointSource {
  private final float startMin;
  private final float startMax;

  private final float durationMin;
  private final float durationMax;

  private final float valueMax;

  public RandomPointSource(float valueMax, float startMin, float startMax, float durationMin, float durationMax) {
    this.startMin = startMin;
    this.startMax = startMax;
    this.durationMin = durationMin;
    this.durationMax = durationMax;
    this.valueMax = valueMax;
  }

  @Override
  public void update(float dtime) {

  }

  @Override
  public Tween create(float lifetime) {
    RandomUtil rand = RandomUtil.defaultInstance;
    float start = rand.nextFloatInRange(startMin, startMax);
    float duration = rand.nextFloatInRange(durationMin, durationMax);
    // The particle lifetime is not used. With a start of 0.1 and a duration of 0.8, ColorStop
    // receives 0.1, 0.9 and valueMax.
    return new ColorStop(start, duration + start, this.valueMax);
  }
}
