/*
 * Scalar that draws a fresh random value between min and max on every call to value.
 */
package particles;

import app.geom.RandomUtil;

public class ScalarSource implements Emitter.Scalar {

    private final RandomUtil random;
    private final float min, max;

    public ScalarSource(float min, float max) {
        // Uses the shared RandomUtil; the other constructor lets a caller supply its own
        // generator.
        this(RandomUtil.shared, min, max);
    }

    public ScalarSource(RandomUtil random, float min, float max) {
        this.random = random;
        this.min = min;
        this.max = max;
    }

    @Override
    public void update(float delta) {}

    @Override
    public float value() {
        // Each call draws anew, so an Emitter using this for life gives each particle a different
        // duration.
        return random.randomFloat(min, max);
    }

}
