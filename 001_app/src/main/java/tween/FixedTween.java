/*
 * Ease-out variant of ColorStop that changes only curve, squaring the remaining share so the value
 * covers most of the span early.
 */
package tween;

/**
 * Eases into its end value: it moves fast at first and slows to a stop on the end value, e.g. a
 * rank icon growing in before it settles.
 */
public class FixedTween extends ColorStop {

  public FixedTween(float from, float to, float duration) {
    super(from, to, duration);
  }

  @Override
  protected float curve(float progress) {
    // Progress 0.5 leaves rest 0.5, so the curve is 1 − 0.25 = 0.75 of the way; at progress 1 it
    // is exactly 1.
    float rest = 1 - progress;
    return 1 - rest * rest;
  }

  @Override
  public Tween copy() {
    FixedTween copy = new FixedTween(from, to, duration);
    copy.time = time;
    return copy;
  }
}
