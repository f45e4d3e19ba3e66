/*
 * Placement that hands every particle a copy of one stored tween, whatever the requested duration.
 */
package particles;

import tween.Tween;

public class FixedPlacement implements Emitter.Placement {

    private final Tween position;

    public FixedPlacement(Tween alpha) {
        this.position = alpha;
    }

    @Override
    public void update(float delta) {}

    @Override
    public Tween getPosition(float duration) {
        // Returns position.copy() rather than the stored tween, so the stored instance itself is
        // never given out.
        return position.copy();
    }

}
