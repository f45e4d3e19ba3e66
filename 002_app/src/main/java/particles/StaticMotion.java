/*
 * Keeps a point fixed at one position; its factory samples the spawn shape once per particle.
 */
package particles;

import app.geom.Vec2;

public class StaticMotion implements Motion {

    private final float x, y;

    public StaticMotion(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void update(float delta) {}

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getX() {
        return x;
    }

    public static class StaticMotionFactory implements Emitter.MotionFactory {

        @Override
        public Motion createMotion(SpawnShape shape) {
            // Each particle gets its own sample, so a RingShape spreads static particles around
            // the ring.
            Vec2 vec = shape.sample();
            // Coordinates are copied out of the sample, so later changes to that Vec2 do not move
            // the particle.
            return new StaticMotion(vec.x, vec.y);
        }

        @Override
        public void update(float delta) {}

    }

}
