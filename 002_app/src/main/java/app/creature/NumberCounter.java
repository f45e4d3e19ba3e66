/*
 * Draws a number as digit sprites and animates drops. decrease sets a new target, and after a
 * short delay update counts the shown value down toward it.
 */
package app.creature;

import app.geom.Sprite;
import app.geom.SpriteBatch;

public class NumberCounter {

    private final Sprite[] digits;
    public float target, yOffset;
    private float current;
    private float delay;

    public NumberCounter(Sprite[] digits, int startValue) {

        this.digits = digits;
        this.current = this.target = startValue;
    }

    public void draw(SpriteBatch sb, float x, float y) {
        y += yOffset;
        // The larger of the shown and target values is drawn, so an overshoot below target still
        // shows the target; values below 1 draw nothing.
        int t = (int) Math.max(current, target);
        if (t >= 100) {

            sb.drawSprite(digits[t / 100], x - 0.05f, y, 0.05f, 0.065f);
            sb.drawSprite(digits[t / 10 % 10], x, y, 0.05f, 0.065f);
            sb.drawSprite(digits[t % 10], x + 0.05f, y, 0.05f, 0.065f);

        } else  if (t >= 10) {
            sb.drawSprite(digits[t / 10 % 10], x - 0.025f, y, 0.05f, 0.065f);
            sb.drawSprite(digits[t % 10], x + 0.025f, y, 0.05f, 0.065f);
        } else if (t >= 1) {
            sb.drawSprite(digits[t % 10], x, y, 0.05f, 0.065f);
        }
    }

    public void decrease(float amount) {
        delay = 0.5f;
        // the shown value starts at the old target and counts down in update()
        current = target;
        target -= amount;
    }

    public void update(float elapsed) {
        if (delay > 0) {
            delay -= elapsed;
            return;
        }

        if (current > target) {
            // Counts down 50 per elapsed unit: decreasing 100 by 30 waits 0.5, then reaches 70
            // about 0.6 units later.
            current -= elapsed * 50;
        }
    }

    /**
     * Ready once the countdown has caught up and the value is still at least 1.
     */
    public boolean isReady() {
        return current <= target && target >= 1.0f;
    }

    public boolean hasValue() {
        return target >= 1f;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }
}
