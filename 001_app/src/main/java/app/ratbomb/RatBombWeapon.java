package app.ratbomb;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.SpriteBatch;
import game.helmet.Swimmer;
import game.weapons.AimedAttack;
import game.weapons.Behaviour;

/**
 * Rat bomb: aim the direction the rat digs and release to let it go.
 */
public class RatBombWeapon extends AimedAttack {

    public RatBombWeapon(Player unit) {
        super(unit, 0.2f);
    }

    @Override
    public void render(SpriteBatch batch) {
        Swimmer active = unit.getCurrent();
        if (active == null) {
            return;
        }
        boolean left = aimer.angle < -90 || aimer.angle > 90;
        batch.drawFull(assets.ratbombHand, active.posX, active.posY, 0.15f, 0.1f, left, false, -0.04f, 0.0f, aimer.angle);
        aimer.drawAim(assets, batch, active, 0.0f, false);
    }

    @Override
    public Behaviour createSubAttack() {
        return new RatBombWeapon(unit);
    }

    @Override
    public void onAimStart() {
        unit.addCommand(new CommandTypes.FireRatbomb(unit.getNextFrame(), aimer.direction.x, aimer.direction.y));
    }
}
