/*
 * Drifts a point along a fixed direction (gx, gy) at a speed that starts at 2 * f / temperature
 * and shrinks linearly to zero over a time span equal to temperature.
 */
package particles;

public class GravityMotion implements Motion {

    private final float gdx, gdy;
    private final float temperature;
    private float x, y;
    private float kBT, D, remaining;

    public GravityMotion(float origx, float origy, float gx, float gy, float f, float temperature) {
        gdx = gx;
        gdy = gy;
        this.temperature = temperature;
        // temperature must be nonzero; dividing by zero here yields infinite or NaN values rather
        // than an exception.
        kBT = 2 * f / temperature;
        x = origx;
        y = origy;
        D = kBT;
        remaining = temperature;
    }

    @Override
    public void update(float delta) {
        // The move uses D from the previous update, so with f 1 and temperature 2 the first two
        // half-second steps both run at speed 1, and the third at 0.75.
        x += D * gdx * delta;
        y += D * gdy * delta;
        // Speed falls off linearly as the remaining time runs out.
        D = kBT * (remaining / temperature);
        remaining -= delta;
        // Clamping keeps D at zero once time runs out, so the point stops instead of reversing.
        if (remaining < 0) {
            remaining = 0;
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

}
