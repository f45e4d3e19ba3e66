/*
 * Timed healing effect for a player. Building it plays the heal sound. After that, each update
 * raises the current swimmer's displayed health step by step and counts the timer down from 3.4,
 * and draw sizes a drip bag's fill from the same timer, so the fill drains as time passes. While
 * the player has no current swimmer, update returns false and draw renders nothing.
 */
package effects;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import game.helmet.DamageCounter;
import game.helmet.Swimmer;

public class DripEffect implements Entity {
    private final Player player;
    private final GameTextures textures;
    private final SpriteRegion dripSprite;

    private float timer;
    private int counter;

    public DripEffect(Player player) {
        this.player = player;
        this.textures = player.context.game.atlas;

        this.dripSprite = player.settings.getDripbag(this.textures);
        // The 3.4 start value also appears in draw's ratio formula, so changing one means changing
        // both.
        this.timer = 3.4f;
        this.counter = 0;

        player.context.game.sounds.heal.play();
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(FogLayer context, float deltaT) {
        Swimmer swimmer = this.player.getCurrent();
        if (swimmer == null) {
            return false;
        }

        // Health rises only on every fourth update. Three calls just count up; the fourth adds 1
        // to displayValue, capped at targetValue, and resets the counter.
        if (this.counter < 3) {
            this.counter++;
        } else {
            DamageCounter health = swimmer.health;
            float newHealth = health.displayValue + 1.0f;
            newHealth = Math.min(newHealth, health.targetValue);
            health.displayValue = newHealth;

            this.counter = 0;
        }

        float newTimer = this.timer - deltaT;
        this.timer = newTimer;
        // Returns false on the update that takes the timer to zero or below.
        return newTimer > 0.0f;
    }

    @Override
    public void draw(SpriteBatch batch, int pass) {
        if (this.player.timeline.getPopup() != null) {
            this.player.timeline.setPopup(null);
        }

        Swimmer swimmer = this.player.getCurrent();
        if (swimmer == null) {
            return;
        }

        float xTip = swimmer.posX;
        float yTip = swimmer.posY;

        float xOrigin = xTip - (swimmer.getSpeed() * 0.11f);
        float yOrigin = yTip + 0.07f;

        float speed = swimmer.getSpeed();
        if (speed > 0.0f) {
            batch.draw(this.textures.dripbag, xOrigin, yOrigin, 0.15345f, 0.262725f);
        } else {
            batch.drawFlipped(this.textures.dripbag, xOrigin, yOrigin, 0.15345f, 0.262725f, false, true);
        }

        // The fill ratio falls from 0.75 at timer 3.4 to 0.5 at timer 0; for example, timer 1.7
        // gives 0.125 + 0.5 = 0.625.
        float ratio = (this.timer * 0.25f / 3.4f) + 0.5f;

        SpriteRegion region = this.dripSprite;
        // Only the top part of the drip region is cut away: regionY starts at 1 - ratio, and the
        // region keeps height ratio.
        float v0 = 1.0f - ratio;
        region.regionY = v0;
        region.regionHeight = ratio;

        float dripHeight = ratio * 0.262725f;
        // drawY minus half the fill height equals yOrigin minus half the bag height for every
        // ratio, so the fill keeps the bag's lower edge while it shrinks.
        float drawY = yOrigin - (0.262725f * 0.5f) + (dripHeight / 2);

        if (speed > 0.0f) {
            batch.draw(region, xOrigin, drawY, 0.15345f, dripHeight);
        } else {
            batch.drawFlipped(region, xOrigin, drawY, 0.15345f, dripHeight, false, true);
        }
    }
}
