/*
 * Tween whose value ignores the clock: update still runs the duration down, so in a sequence it
 * only delays the next stop, and isDone reports when the hold is over.
 */
package tween;

/**
 * Holds one value for the duration, e.g. the pause before the next stop of a Gradient.
 */
public class ConstantAnimator extends Tween {
  private final float value;

  public ConstantAnimator(float value, float duration) {
    super(duration);
    this.value = value;
  }

  @Override
  public float value() {
    return value;
  }

  @Override
  public Tween copy() {
    ConstantAnimator copy = new ConstantAnimator(value, duration);
    copy.time = time;
    return copy;
  }
}
