/*
 * Size source that returns the same constant on every sample and keeps no state that changes over
 * time.
 */
package particles;

public class FixedSize implements ParticleEmitter.SizeSource {
  private final float size;

  public FixedSize(float size) {
    this.size = size;
  }

  @Override
  public void update(float delta) {

  }

  @Override
  public float sample() {
    return size;
  }
}
