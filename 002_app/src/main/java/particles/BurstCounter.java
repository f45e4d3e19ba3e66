/*
 * Spawner that releases its whole count on the first call and nothing after.
 */
package particles;

public class BurstCounter implements Emitter.Spawner {
    private int count;

    public BurstCounter(int count) {
        this.count = count;
    }

    @Override
    public int spawnCount(float delta) {
        // A count of 12 gives 12 once, then 0; isDone is true from then on.
        int c = count;
        count = 0;
        return c;
    }

    @Override
    public boolean isDone() {
        return (count == 0);
    }

}
