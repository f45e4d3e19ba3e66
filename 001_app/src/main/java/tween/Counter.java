/*
 * Repeating pulse with an infinite duration, so the base clamp never bites and isDone never
 * becomes true; update wraps the clock itself, and value reads the wrapped time as a rise, a fall
 * and a rest.
 */
package tween;

/**
 * A pulse that repeats for as long as it is updated: each period the value rises from 0 to 1
 * over the rise time, falls back to 0 over the fall time and rests at 0 for the rest of the
 * period. It never ends; reset starts the first pulse again.
 */
public class Counter extends Tween {
  private final float rise;
  private final float fall;
  private final float period;

  public Counter(float rise, float fall, float period) {
    super(Float.POSITIVE_INFINITY);
    this.rise = rise;
    this.fall = fall;
    this.period = period;
  }

  @Override
  public void update(float dt) {
    // Kept within one period so the clock never loses precision.
    time = (time + dt) % period;
  }

  @Override
  public float value() {
    // Example with rise 0.2, fall 0.4 and period 1: time 0.1 gives 0.5, time 0.3 gives 1 − 0.1 /
    // 0.4 = 0.75, and time 0.7 gives 0.
    if (time < rise) {
      return time / rise;
    }
    if (time < rise + fall) {
      return 1 - (time - rise) / fall;
    }
    return 0;
  }

  @Override
  public Tween copy() {
    Counter copy = new Counter(rise, fall, period);
    copy.time = time;
    return copy;
  }
}
