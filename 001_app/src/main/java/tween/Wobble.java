/*
 * Repeating on/off blinker with an infinite duration. update wraps time into one on+off cycle, and
 * both the constructor and reset start the clock at offset, so a reset replays the same phase.
 */
package tween;

/**
 * Blinks for as long as it is updated: 1 for the on time, then 0 for the off time, over and
 * over. The offset is how far into the first cycle it starts. It never ends.
 */
public class Wobble extends Tween {
  private final float on;
  private final float off;
  private final float offset;

  public Wobble(float on, float off, float offset) {
    super(Float.POSITIVE_INFINITY);
    this.on = on;
    this.off = off;
    this.offset = offset;
    this.time = offset;
  }

  @Override
  public void update(float dt) {
    // Kept within one cycle so the clock never loses precision.
    time = (time + dt) % (on + off);
  }

  @Override
  public float value() {
    // Example with on 0.5, off 0.25 and offset 0.3: after an update of 0.5 the time is 0.8 % 0.75
    // = 0.05, so the value is 1.
    return time < on ? 1 : 0;
  }

  @Override
  public void reset() {
    time = offset;
  }

  @Override
  public Tween copy() {
    Wobble copy = new Wobble(on, off, offset);
    copy.time = time;
    return copy;
  }
}
