/*
 * Spawner that emits one particle per whole interval of elapsed time and reports done once its
 * total time runs out.
 */
package particles;

public class TimedSpawner implements Emitter.Spawner {
    private float remaining;
    private float interval;
    private float accumulated;

    public TimedSpawner(float time, float interval) {
        this.remaining = time;
        this.interval = interval;
    }

    @Override
    public int spawnCount(float delta) {
        int count = 0;
        remaining -= delta;
        accumulated += delta;
        // interval must be greater than zero, or this loop never ends. With an interval of 0.1 and
        // a delta of 0.25 this gives 2, carrying 0.05 to the next call.
        while (accumulated > interval) {
            count++;
            accumulated -= interval;
        }
        return count;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    @Override
    public boolean isDone() {
        // Done depends only on elapsed time, so spawnCount can still return particles after this
        // turns true.
        return (remaining <= 0.f);
    }

}
