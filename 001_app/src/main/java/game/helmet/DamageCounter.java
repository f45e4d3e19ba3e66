/*
 * Shows a unit's health as up to three sprite digits. A delayed "lag" value drains after each hit
 * so the number counts down visibly. applyDamage drops displayValue at once, keeps the old value
 * in lagValue and starts a 0.5 s delay. tickDelay then lowers lagValue at 50 units per second.
 * render always shows the larger of the two values, plus an optional poison stack icon.
 */
package game.helmet;

import app.command.GameTextures;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

public class DamageCounter {
    private final GameTextures assets;
    private final SpriteRegion[] digits;

    public float targetValue;
    public float displayValue;
    private float delayTimer;
    private float lagValue;
    public float yOffset;

    public DamageCounter(GameTextures assets, SpriteRegion[] digits, int targetValue) {
        this.assets = assets;
        this.digits = digits;
        this.targetValue = targetValue;
        this.displayValue = targetValue;
        this.lagValue = targetValue;
        this.yOffset = 0.0f;
    }

    private void drawPoisonStack(SpriteBatch batch, float x, float y, int stackSize) {
        batch.draw(this.assets.poisonMark, x, y, 0.055f, 0.0775f);        // poison icon
        batch.draw(this.assets.numbers[stackSize], x, y - 0.01f, 0.035f, 0.0455f);   // stack number
    }

    public boolean isLagging() {
        // True when no drain is pending (lag is not above display) and the shown value is at least
        // 1.
        return this.lagValue <= this.displayValue && this.displayValue >= 1.0f;
    }

    public void render(SpriteBatch batch, float anchorX, float baseY, int poisonStackSize) {
        float y = baseY + this.yOffset;
        // Truncated to int. Example: lag 87.6 and display 60 render as 87.
        int value = (int)(this.lagValue > this.displayValue ? this.lagValue : this.displayValue);

        // Digits are centred on anchorX. 125 draws 1, 2, 5 at -0.05, 0, +0.05, and 47 draws 4, 7
        // at ±0.025. Values below 1 draw no digits at all.
        if (value >= 100) {
            batch.draw(this.digits[value / 100], anchorX - 0.05f, y, 0.05f, 0.065f);
            batch.draw(this.digits[value / 10 % 10], anchorX, y, 0.05f, 0.065f);
            batch.draw(this.digits[value % 10], anchorX + 0.05f, y, 0.05f, 0.065f);
        } else if (value >= 10) {
            batch.draw(this.digits[value / 10 % 10], anchorX - 0.025f, y, 0.05f, 0.065f);
            batch.draw(this.digits[value % 10], anchorX + 0.025f, y, 0.05f, 0.065f);
        } else if (value >= 1) {
            batch.draw(this.digits[value % 10], anchorX, y, 0.05f, 0.065f);
        }

        if (poisonStackSize > 0) {
            // The poison icon sits 0.1 left of anchorX, and its number indexes assets.numbers by
            // the stack size.
            this.drawPoisonStack(batch, anchorX - 0.1f, y, poisonStackSize);
        }
    }

    public boolean isPositive() {
        return this.displayValue >= 1.0f;
    }

    public void setYOffset(float offset) {
        this.yOffset = offset;
    }

    public void setTargetValue(float newValue) {
        float oldValue = this.targetValue;
        // Lowering the target clamps the shown value down to it. Raising the target adds the
        // increase to the shown value. Example: target 100, display 80, new value 120 gives
        // display 100.
        if (newValue <= oldValue) {
            this.targetValue = newValue;
            if (this.displayValue > newValue) {
                this.displayValue = newValue;
            }
        } else {
            this.displayValue += newValue - oldValue;
            this.targetValue = newValue;
        }
    }

    public void applyDamage(float damage) {
        this.delayTimer = 0.5f;
        // The pre-hit value is saved first, so the old number stays visible during the delay.
        this.lagValue = this.displayValue;
        this.displayValue -= damage;
    }

    public void tickDelay(float dt) {
        if (this.delayTimer > 0.0f) {
            this.delayTimer -= dt;
        } else if (this.lagValue > this.displayValue) {
            this.lagValue -= dt * 50.0f;
        }
    }
}
