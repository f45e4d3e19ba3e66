/*
 * Moves a point with constant velocity, a gravity term that lowers vy each update, and optional
 * per-update damping.
 */
package particles;

public class DampedMotion implements Motion {

    private float x, y, vx, vy;
    private float damping;
    private final float gravity;

    public DampedMotion(float x, float y, float vx, float vy, float gravity) {
        this.x = x;
        this.y = y;
        this.vx = vx;
        this.vy = vy;
        this.gravity = gravity;
        this.damping = 0;
    }

    @Override
    public void update(float delta) {
        x += vx * delta;
        y += vy * delta;
        // Positive gravity drives vy toward smaller values, so points fall toward lower y.
        vy -= gravity * delta;
        // A damping of 0 means off, not a full stop; any other value multiplies both velocity
        // components once per update, not scaled by delta, so 0.9 over two updates leaves 0.81 of
        // the speed.
        if (damping != 0) {
            vx *= damping;
            vy *= damping;
        }
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getX() {
        return x;
    }

    public void setDamping(float damping) {
        this.damping = damping;
    }

}
