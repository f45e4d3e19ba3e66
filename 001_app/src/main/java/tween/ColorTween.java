/*
 * Linear tween with no behaviour of its own beyond ColorStop; copy is overridden so a copy keeps
 * this class and its clock.
 */
package tween;

/**
 * Straight-line fade of a tint or alpha value, e.g. (2, 1, 0.2) for a hit flash that starts at
 * double brightness and is back to plain white after 0.2 s.
 */
public class ColorTween extends ColorStop {

  public ColorTween(float from, float to, float duration) {
    super(from, to, duration);
  }

  @Override
  public Tween copy() {
    ColorTween copy = new ColorTween(from, to, duration);
    copy.time = time;
    return copy;
  }
}
