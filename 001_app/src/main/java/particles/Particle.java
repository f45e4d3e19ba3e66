/*
 * One particle that draws a single SpriteRegion. Its position comes from a ParticleMotion, and its
 * alpha, size and rotation come from Tweens, all advanced by the same time step. update returns
 * false once the lifetime runs out, which its owner uses to drop it. An optional listener receives
 * the position and size after every update.
 */
package particles;

import app.command.Entity;
import app.command.FogLayer;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import tween.Tween;

public class Particle implements Entity {
  private final SpriteRegion region;
  private final ParticleMotion motion;
  private final Tween alpha;
  private final Tween size;
  private final Tween rotation;

  private float lifetime;

  private UpdateListener listener;

  public Particle(SpriteRegion region, float lifetime, ParticleMotion motion, Tween alpha, Tween size,
                  Tween rotation) {
    this.region = region;
    this.motion = motion;
    this.alpha = alpha;
    this.size = size;
    this.rotation = rotation;
    this.lifetime = lifetime;
    this.listener = null;
  }

  @Override
  public boolean isDone2() {
    // Always reports false; ending is signalled only through update's return value.
    return false;
  }

  public void setListener(UpdateListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean update(FogLayer scene, float dtime) {
    motion.update(dtime);
    if (alpha != null) {
      alpha.update(dtime);
    }
    if (rotation != null) {
      rotation.update(dtime);
    }
    size.update(dtime);

    // Lifetime counts down by each step. A particle built with lifetime 0.5 survives updates of
    // 0.2 and 0.2 (0.1 left) and ends on the third. A lifetime of 0 or less ends on the first
    // update.
    lifetime -= dtime;
    if (listener != null) {
      // Called after motion and size have advanced, so the listener sees this step's values.
      listener.update(motion.getX(), motion.getY(), size.value());
    }
    return lifetime > 0;
  }

  @Override
  public void draw(SpriteBatch bg, int drawOffset) {
    // Alpha and rotation are optional; without them the particle draws with the batch's current
    // tint and with rotation 0.
    if (alpha != null) {
      bg.setTintAlpha(alpha.value());
    }

    float rotValue = 0;
    if (rotation != null) {
      rotValue = rotation.value();
    }

    float size = this.size.value();
    // The same value, half of size, is passed for both the second pair of coordinates.
    bg.drawRotated(region, motion.getX(), motion.getY(), size / 2, size / 2, rotValue);

    // The tint is reset to 1 so that later draws on the same batch are not faded by this particle.
    if (alpha != null) {
      bg.setTintAlpha(1f);
    }
  }

  public interface UpdateListener {
    void update(float x, float y, float size);
  }

}
