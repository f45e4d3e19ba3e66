/*
 * Base clock shared by all tweens: subclasses read time or progress in value. The ones with no end
 * pass an infinite duration and override update to wrap time instead of clamping it.
 */
package tween;

/**
 * A value that changes over a fixed duration. update (or advance) moves the clock on, value reads
 * the value at the current time, and isDone is true once the whole duration has passed. The clock
 * never runs past the duration, so a finished tween keeps its end value.
 */
public abstract class Tween {
  protected final float duration;
  protected float time;

  protected Tween(float duration) {
    this.duration = duration;
  }

  public abstract float value();

  public abstract Tween copy();

  public void update(float dt) {
    time = Math.min(time + dt, duration);
  }

  /**
   * The same as update; callers use both names.
   */
  public void advance(float dt) {
    update(dt);
  }

  public boolean isDone() {
    return time >= duration;
  }

  public void reset() {
    time = 0;
  }

  /**
   * Share of the duration passed, 0 to 1. A zero duration counts as already at its end.
   */
  protected float progress() {
    // Example: duration 0.2 and time 0.05 give 0.25; update clamps time to the duration, so after
    // updates the result is at most 1.
    return duration > 0 ? time / duration : 1;
  }
}
