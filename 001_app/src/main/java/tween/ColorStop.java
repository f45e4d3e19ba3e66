/*
 * Interpolates between two fixed values: value feeds the clock's progress through curve and scales
 * the from-to span by the result, so subclasses reshape the motion by overriding only curve.
 */
package tween;

/**
 * Runs in a straight line from one value to another over the duration, e.g. (0.4, 0.9, 0.12)
 * gives 0.4 at the start, 0.65 after 0.06 s and 0.9 from 0.12 s on. Chained in a Gradient it is
 * one stop of the sequence.
 */
public class ColorStop extends Tween {
  protected final float from;
  protected final float to;

  public ColorStop(float from, float to, float duration) {
    super(duration);
    this.from = from;
    this.to = to;
  }

  /**
   * Share of the way from the start value to the end value at the given share of the duration.
   */
  protected float curve(float progress) {
    return progress;
  }

  @Override
  public float value() {
    // With from 2, to 1 and progress 0.5 this gives 2 + (1 − 2) × 0.5 = 1.5.
    return from + (to - from) * curve(progress());
  }

  @Override
  public Tween copy() {
    ColorStop copy = new ColorStop(from, to, duration);
    copy.time = time;
    return copy;
  }
}
