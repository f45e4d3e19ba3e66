/*
 * Picks spawn points around a fixed center: PointShape always yields the center, and RingShape
 * yields points on a circle of the given radius around it.
 */
package particles;

import app.geom.RandomUtil;
import app.geom.Vec2;

public abstract class SpawnShape {

    /**
     * Set once in the constructor; both shapes measure from this point.
     */
    public final Vec2 center;

    public SpawnShape(float x, float y) {
        this.center = new Vec2(x, y);
    }

    public abstract Vec2 sample();

    public static class PointShape extends SpawnShape {

        public PointShape(float x, float y) {
            super(x, y);
        }

        @Override
        public Vec2 sample() {
            // Returns the same Vec2 instance every time, so a caller that changes it would move
            // the shape's center.
            return center;
        }

    }

    public static class RingShape extends SpawnShape {

        /**
         * Public and read on each sample, so changing it affects only later spawns.
         */
        public float radius;

        public RingShape(float x, float y, float r) {
            super(x, y);
            radius = r;
        }

        @Override
        public Vec2 sample() {
            // The angle is drawn fresh each sample, and the point lies exactly radius away from
            // center, on the circle's edge and never inside it.
            float theta = RandomUtil.shared.randomFloat(0, 6.2831855F);
            float x = radius * (float) Math.cos(theta);
            float y = radius * (float) Math.sin(theta);
            return new Vec2(center.x + x, center.y + y);
        }

    }

}
