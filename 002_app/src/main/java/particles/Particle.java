/*
 * Draws one sprite whose position comes from a Motion and whose fade, spin and scale come from
 * per-particle tweens, all advanced together in update. update also counts down the particle's
 * life and reports position and size to an optional listener; render applies alpha, draws the
 * rotated sprite at the motion's point, then restores alpha. alpha and rotation may be null and
 * are then skipped, with rotation falling back to 0; size and motion are used without a check.
 */
package particles;

import app.geom.Sprite;
import app.geom.SpriteBatch;

import game.Landscape;
import game.Splash;

import tween.Tween;

public class Particle implements Splash {

    private final Motion motion;
    private final Tween alpha;
    private final Tween rotation;
    private final Tween size;
    private final Sprite sprite;
    /**
     * Counts down by delta each update; the particle dies once this reaches 0 or below.
     */
    private float lifeLeft;
    private Listener listener;

    public Particle(Sprite sprite, float duration, Motion motion, Tween alpha, Tween size, Tween rotation) {
        this.sprite = sprite;
        this.motion = motion;
        this.alpha = alpha;
        this.size = size;
        this.rotation = rotation;
        this.lifeLeft = duration;
        this.listener = null;
    }

    @Override
    public boolean update(Landscape world, float delta) {
        motion.update(delta);
        if (alpha != null) {
            alpha.update(delta);
        }
        if (rotation != null) {
            rotation.update(delta);
        }
        // size is required, unlike alpha and rotation, since both update and render read it
        // unconditionally.
        size.update(delta);
        lifeLeft -= delta;
        if (listener != null) {
            listener.onUpdate(motion.getX(), motion.getY(), size.value());
        }
        // With a duration of 1 and deltas of 0.25, the fourth update leaves 0 and returns false.
        return (lifeLeft > 0);
    }

    @Override
    public void render(SpriteBatch batch, int layer) {
        if (alpha != null) {
            batch.setAlpha(alpha.value());
        }
        float rotationAngle = 0;
        if (rotation != null) {
            rotationAngle = rotation.value();
        }
        float diameter = size.value();
        batch.drawSpriteRotated(sprite, motion.getX(), motion.getY(), diameter / 2, diameter / 2, rotationAngle);
        if (alpha != null) {
            // Restores alpha to 1 so this particle's fade does not carry over to later draws on
            // the same batch.
            batch.setAlpha(1.f);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    public interface Listener {
        void onUpdate(float x, float y, float radius);
    }

}
