/*
 * Base for aimed weapons drawn in the current unit's hands. render returns early when there is no
 * current unit and otherwise hands off to renderHeld. Subclasses call drawHeld, which reads
 * aimer.angle from AimedAttack to pick the facing, rotate the sprite and place the aim guide.
 */
package game.weapons;

import app.command.Player;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import game.helmet.Swimmer;

/**
 * An aimed weapon the current unit holds: nothing is drawn while no unit is current, and drawHeld
 * draws the weapon turned along the aim with the aim guide beside it.
 */
public abstract class HeldWeapon extends AimedAttack {

    public HeldWeapon(Player unit, float cooldown) {
        super(unit, cooldown);
    }

    @Override
    public void render(SpriteBatch batch) {
        Swimmer active = unit.getCurrent();
        if (active == null) {
            return;
        }
        renderHeld(batch, active);
    }

    /**
     * Draws the weapon in the hands of the current unit.
     */
    protected abstract void renderHeld(SpriteBatch batch, Swimmer active);

    /**
     * Angles beyond ±90 degrees point left.
     */
    protected boolean aimsLeft() {
        // Exactly ±90 counts as right; for example, 120 and -135 aim left, while 45 aims right.
        return aimer.angle < -90 || aimer.angle > 90;
    }

    /**
     * Aiming left mirrors the sprite and changes the sign of the guide offset.
     */
    protected void drawHeld(SpriteBatch batch, Swimmer active, SpriteRegion sprite, float width, float height,
            float originX, float guideOffset) {
        boolean left = aimsLeft();
        // The sprite rotates by the aim angle about (originX, 0) and is mirrored when aiming left.
        batch.drawFull(sprite, active.posX, active.posY, width, height, left, false, originX, 0.0f, aimer.angle);
        aimer.drawAim(assets, batch, active, left ? -guideOffset : guideOffset, false);
    }
}
