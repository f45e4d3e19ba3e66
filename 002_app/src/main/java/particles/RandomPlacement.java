/*
 * Placement that gives each particle a Keyframe from a random start to that start plus a random
 * span.
 */
package particles;

import app.geom.RandomUtil;

import tween.Keyframe;
import tween.Tween;

public class RandomPlacement implements Emitter.Placement {

    /**
     * Fixed at construction and used for every keyframe; getPosition ignores its duration
     * argument.
     */
    private final float duration;
    private final float minStart, maxStart;
    private final float minSpan, maxSpan;

    public RandomPlacement(float duration, float minStart, float maxStart, float minSpan, float maxSpan) {
        this.duration = duration;
        this.minStart = minStart;
        this.maxStart = maxStart;
        this.minSpan = minSpan;
        this.maxSpan = maxSpan;
    }

    @Override
    public Tween getPosition(float duration) {
        RandomUtil rng = RandomUtil.shared;
        float start = rng.randomFloat(minStart, maxStart);
        float displacement = rng.randomFloat(minSpan, maxSpan);
        // A start of 0.4 and a displacement of 2 give a keyframe from 0.4 to 2.4 over the stored
        // duration.
        return new Keyframe(start, start + displacement, this.duration);
    }

    @Override
    public void update(float delta) {}

}
