package app.bow;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.SpriteBatch;
import game.helmet.Swimmer;
import game.weapons.AimedAttack;
import game.weapons.Behaviour;

/**
 * Bow aim with a number of shots left for this turn. Each release fires one arrow; the arrow puts
 * up the aim for the next shot when it lands.
 */
public class BowWeapon extends AimedAttack {
    protected final int shots;

    public BowWeapon(Player unit, int shots) {
        super(unit, 0.15f);
        this.shots = shots;
    }

    @Override
    public void render(SpriteBatch batch) {
        Swimmer active = unit.getCurrent();
        if (active == null) {
            return;
        }
        boolean left = aimer.angle < -90 || aimer.angle > 90;
        batch.drawFull(assets.bow, active.posX, active.posY, 0.1f, 0.25f, left, false, -0.03f, 0.0f, aimer.angle);
        batch.drawFull(assets.bowHand, active.posX, active.posY, 0.1f, 0.1f, left, false, -0.03f, 0.0f, aimer.angle);
        aimer.drawAim(assets, batch, active, 0.0f, false);
    }

    @Override
    public Behaviour createSubAttack() {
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
