/*
 * Implements a shielded helmet that absorbs damage from an oxygen pool capped at 30 and refills it
 * over time. modifyDamage drains oxygen first and passes on only the overflow. tick installs an
 * OxygenBoost whenever the pool is below 30, and onPlayerUpdate advances both the boost and the
 * shield animation. shieldActive links these: a hit or a boost sets it, the animation running out
 * clears it, and drawFront shows animated frames only while it is set. drawHud draws the
 * creature's oxygen bar and the pool as digits.
 */
package app.creature;

import app.geom.FrameSequence;
import app.geom.SoundManager;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import game.Circle;
import game.GameTextures;
import game.SkinColor;

public class ProtectorInfantry extends Helmet {
    private final GameTextures assets;
    private final SoundManager.Sound shieldDamage;
    private final Sprite helmetFront;
    private final Sprite helmetBack;
    /**
     * The shield pool ranges from 0 to 30 and starts full.
     */
    private float oxygen;
    private static final Circle[] hitBoxes = {new Circle(-0.005f, 0.0175f, 0.07265625f)};
    private boolean shieldActive;
    private final FrameSequence helmetAnimation;
    private final SoundManager.Sound shieldPowerUp;
    private OxygenBoost shieldTimer;

    public ProtectorInfantry(GameTextures assets, SkinColor skin,  SoundManager.Sound shieldDamage, SoundManager.Sound shieldPowerUp) {
        super(InfantryClass.PROTECTOR, skin, hitBoxes);
        this.assets = assets;
        this.shieldDamage = shieldDamage;
        this.shieldPowerUp = shieldPowerUp;
        if (skin == SkinColor.GREEN) {
            Sprite[] sprites = assets.helmetGreenProtector;
            helmetFront = sprites[0];
            helmetBack = assets.helmetGreenProtectorBack;
            helmetAnimation = new FrameSequence(13.0f, false, sprites, 1, 2, 3, 4, 1, 2, 3, 4, 5, 6);
        } else {
            Sprite[] sprites = assets.helmetBlueProtector;
            helmetFront = sprites[0];
            helmetBack = assets.helmetBlueProtectorBack;
            helmetAnimation = new FrameSequence(13.0f, false, sprites, 1, 2, 3, 4, 1, 2, 3, 4, 5, 6);
        }
        oxygen = 30;
        shieldActive = false;
    }

    /**
     * Oxygen is truncated to an int. For example, 18.75 gives 18, drawn as numbers[1] at x-0.025
     * and numbers[8] at x+0.025. A value below 1 draws numbers[0]. Two digits are enough because
     * the pool never exceeds 30.
     */
    private void drawOxygen(SpriteBatch batch, float x, float y) {
        Sprite[] numbers = assets.oxygenNumbers;
        int value = (int) oxygen;

        float charWidth = 0.05f;
        float charHeight = 0.065f;
        if (value >= 10) {
            batch.drawSprite(numbers[value / 10], x - 0.025f, y, charWidth, charHeight);
            batch.drawSprite(numbers[value % 10], x + 0.025f, y, charWidth, charHeight);
        } else if (value >= 1) {
            batch.drawSprite(numbers[value % 10], x, y, charWidth, charHeight);
        } else {
            batch.drawSprite(numbers[0], x, y, charWidth, charHeight);
        }
        // numbers[10] is always drawn 0.06 left of x, ahead of the digits.
        batch.drawSprite(numbers[10], x-0.06f, y, charWidth, charHeight);
    }

    @Override
    public void tick() {
        super.tick();
        if (oxygen < 30) {
            shieldTimer = new OxygenBoost(10);
        }
    }

    /**
     * Each update adds 0.25 oxygen until the 10 points are spent (40 updates), clamping the pool
     * at 30.
     */
    private class OxygenBoost {
        private float remainingBoost;
        private boolean started;

        public OxygenBoost(float boost) {
            remainingBoost = boost;
            started = false;
        }

        public void tick(float delta) {
            // Runs only on the boost's first update: it restarts the shield animation, shows the
            // shield and plays the power-up sound.
            if (!started) {
                started = true;
                helmetAnimation.reset();
                shieldActive = true;
                shieldPowerUp.play();
            }

            if (remainingBoost > 0) {
                remainingBoost -= 0.25f;
                oxygen += 0.25f;
                if (oxygen > 30) {
                    oxygen = 30;
                }
            } else {
                // Clearing the outer field ends the boost; onPlayerUpdate stops calling it after
                // this.
                shieldTimer = null;
            }
        }
    }


    @Override
    public void drawBack(SpriteBatch batch, float xTrim, float xMove, float y, float rotation, float width, float height) {
        if (xTrim >= 0) {
            batch.drawSpriteRotated(helmetBack, xMove, y, width * 0.27899998f, height * 0.27899998f, -rotation);
        } else {
            batch.drawSpriteFlippedRotated(helmetBack, xMove, y, width * 0.27899998f, height * 0.27899998f, false, true, rotation);
        }
    }

    @Override
    public void drawFront(SpriteBatch batch, float xTrim, float xMove, float y, float rotation, float width, float height) {
        // While the shield is active but the animation yields no frame, the static front sprite is
        // drawn instead.
        Sprite image = shieldActive ? helmetAnimation.getIcon() : helmetFront;
        if (image == null) {
            image = helmetFront;
        }
        if (xTrim >= 0) {
            batch.drawSpriteRotated(image, xMove, y, width * 0.27899998f, height * 0.27899998f, -rotation);
        } else {
            batch.drawSpriteFlippedRotated(image, xMove, y, width * 0.27899998f, height * 0.27899998f, false, true, rotation);
        }
    }

    @Override
    public void onPlayerUpdate(Creature creature, float delta, boolean viewCrosshair) {
        super.onPlayerUpdate(creature, delta, viewCrosshair);
        // The shield stays active only until the animation stops yielding frames.
        if (shieldActive) {
            helmetAnimation.tick(delta);
            Sprite icon = helmetAnimation.getIcon();
            if (icon == null) {
                shieldActive = false;
            }
        }
        if (shieldTimer != null) {
            shieldTimer.tick(delta);
        }
    }

    @Override
    public float modifyDamage(DamageType damageType, float amount) {
        if (oxygen > 0) {
            helmetAnimation.reset();
            if (!shieldActive) {
                shieldDamage.play();
            }
            shieldActive = true;
            if (amount>= oxygen) {
                float rest = amount-oxygen;
                oxygen = 0;
                return rest;
            } else {
                oxygen-=amount;
                return 0;
            }
        }
        // An empty pool lets the full damage through.
        return amount;
    }

    @Override
    public void drawHud(SpriteBatch batch, Creature creature) {
        creature.oxygen.draw(batch, creature.x - 0.07f, creature.y + 0.16f);
        // Digits appear only when the bar's target is at least 1, and they follow the bar's
        // yOffset.
        if (creature.oxygen.target>=1) {
            drawOxygen(batch, creature.x + 0.08f, creature.y + 0.16f + creature.oxygen.yOffset);
        }
    }
}
