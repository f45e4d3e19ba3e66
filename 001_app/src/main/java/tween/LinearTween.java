/*
 * Plain linear ColorStop kept as its own type; copy is overridden so copies keep that type and the
 * current time.
 */
package tween;

/**
 * Straight-line tween from one value to another, e.g. one half of a looping pulse.
 */
public class LinearTween extends ColorStop {

  public LinearTween(float from, float to, float duration) {
    super(from, to, duration);
  }

  @Override
  public Tween copy() {
    LinearTween copy = new LinearTween(from, to, duration);
    copy.time = time;
    return copy;
  }
}
