/*
 * Sequencer over a fixed array of tweens: the base clock tracks the whole run, index points at the
 * stop now playing, and each stop keeps its own clock. reset therefore has to rewind every stop as
 * well as index. copy deep-copies the stops so two sequences never share clocks, rebuilds the
 * total duration from them and restores both the overall clock and index.
 */
package tween;

/**
 * Plays its tweens one after another. Time left over when one ends goes on into the next, so the
 * whole sequence lasts the sum of their durations; value is that of the tween now playing, and
 * after the last one ends it stays at the last one's end value.
 */
public class Gradient extends Tween {
  private final Tween[] stops;
  private int index;

  public Gradient(Tween... stops) {
    super(totalDuration(stops));
    this.stops = stops;
  }

  private static float totalDuration(Tween[] stops) {
    float total = 0;
    for (Tween stop : stops) {
      total += stop.duration;
    }
    return total;
  }

  @Override
  public void update(float dt) {
    super.update(dt);
    while (true) {
      Tween stop = stops[index];
      float left = stop.duration - stop.time;
      // The last stop takes all remaining time, so index never passes stops.length − 1. Because
      // the test is strict, a step that lands exactly on a stop's end moves on with dt 0. Example:
      // stops of 0.1 and 0.2 with the first at 0.05 and dt 0.1: the first takes 0.05 and ends, and
      // the second gets the remaining 0.05.
      if (dt < left || index == stops.length - 1) {
        stop.update(dt);
        return;
      }
      stop.update(left);
      dt -= left;
      index++;
    }
  }

  @Override
  public float value() {
    return stops[index].value();
  }

  @Override
  public void reset() {
    super.reset();
    for (Tween stop : stops) {
      stop.reset();
    }
    index = 0;
  }

  @Override
  public Tween copy() {
    Tween[] copies = new Tween[stops.length];
    for (int i = 0; i < stops.length; i++) {
      copies[i] = stops[i].copy();
    }
    Gradient copy = new Gradient(copies);
    copy.time = time;
    copy.index = index;
    return copy;
  }
}
