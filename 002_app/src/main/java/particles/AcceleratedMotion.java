/*
 * Moves a point with constant acceleration along a direction taken from its starting velocity,
 * stepping position with the old velocity and then the velocity with the acceleration.
 */
package particles;

import app.geom.GeometryUtils;
import app.geom.Vec2;

public class AcceleratedMotion implements Motion {

    private float x, y, vx, vy, ax, ay;

    public AcceleratedMotion(float x, float y, float vx, float vy, float accel) {
        this.x = x;
        this.y = y;
        this.vx = vx;
        this.vy = vy;
        // The acceleration direction is fixed here at construction; later velocity changes never
        // turn it.
        Vec2 accelAxis = GeometryUtils.normalize(vx, vy);
        ax = accelAxis.x * accel;
        ay = accelAxis.y * accel;
    }

    @Override
    public void update(float delta) {
        // Position uses this step's velocity before it is increased, so the first update moves by
        // exactly vx * delta, vy * delta.
        x += vx * delta;
        y += vy * delta;
        vx += ax * delta;
        vy += ay * delta;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getX() {
        return x;
    }

}
