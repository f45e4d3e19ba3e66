/*
 * Draws the bow while aiming and, on release, queues a FireBow command that carries the shot
 * count; the arrow itself is built when that command is applied. The nested BowShot starts the
 * count at 3, and each landing arrow puts up a new BowWeapon with one shot fewer.
 */
package app.bow;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.SpriteBatch;
import game.helmet.Swimmer;
import game.weapons.Behaviour;
import game.weapons.HeldWeapon;

/**
 * Bow aim with a number of shots left for this turn. Each release fires one arrow; the arrow puts
 * up the aim for the next shot when it lands.
 */
public class BowWeapon extends HeldWeapon {
    protected final int shots;

    public BowWeapon(Player unit, int shots) {
        super(unit, 0.15f);
        this.shots = shots;
    }

    @Override
    protected void renderHeld(SpriteBatch batch, Swimmer active) {
        batch.drawFull(assets.bow, active.posX, active.posY, 0.1f, 0.25f, aimsLeft(), false, -0.03f, 0.0f, aimer.angle);
        drawHeld(batch, active, assets.bowHand, 0.1f, 0.1f, -0.03f, 0.0f);
    }

    @Override
    public Behaviour createSubAttack() {
        // A sub-attack keeps the same shot count.
        return new BowWeapon(unit, shots);
    }

    @Override
    public void onAimStart() {
        // The shot count goes with the arrow; only the last one (1) ends the turn.
        unit.addCommand(new CommandTypes.FireBow(unit.getNextFrame(), aimer.direction.x, aimer.direction.y, shots));
        unit.context.game.sounds.bowDraw.play();
    }

    /**
     * The armory's bow: three shots a turn.
     */
    public static class BowShot extends BowWeapon {
        public BowShot(Player unit) {
            super(unit, 3);
        }
    }
}
