/*
 * Point source that ignores lifetime and returns position.copy() for each particle instead of
 * handing out the shared Tween.
 */
package particles;

import tween.Tween;

public class FixedPosition implements ParticleEmitter.PointSource {
  private final Tween position;

  public FixedPosition(Tween position) {
    this.position = position;
  }

  @Override
  public void update(float delta) {
  }

  @Override
  public Tween create(float lifetime) {
    return position.copy();
  }
}
