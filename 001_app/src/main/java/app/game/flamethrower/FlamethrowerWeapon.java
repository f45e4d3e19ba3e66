package app.game.flamethrower;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.SpriteBatch;
import game.helmet.Swimmer;
import game.weapons.AimedAttack;
import game.weapons.Behaviour;

/**
 * Flamethrower aim: touch to aim from the unit, release to fire one stream in that direction.
 */
public class FlamethrowerWeapon extends AimedAttack {

    public FlamethrowerWeapon(Player unit) {
        super(unit, 0.2f);
    }

    @Override
    public void render(SpriteBatch batch) {
        Swimmer active = unit.getCurrent();
        if (active == null) {
            return;
        }
        // Angles beyond ±90 degrees point left, so the sprite is mirrored and the guide offset
        // changes sign.
        if (aimer.angle < -90 || aimer.angle > 90) {
            batch.drawFull(assets.flamethrower[0], active.posX, active.posY,
                    0.4f, 0.2f, true, false, -0.1f, 0.0f, aimer.angle);
            aimer.drawAim(assets, batch, active, -0.01f, false);
        } else {
            batch.drawFull(assets.flamethrower[0], active.posX, active.posY,
                    0.4f, 0.2f, false, false, -0.1f, 0.0f, aimer.angle);
            aimer.drawAim(assets, batch, active, 0.01f, false);
        }
    }

    @Override
    public Behaviour createSubAttack() {
        return new FlamethrowerWeapon(unit);
    }

    @Override
    public void onAimStart() {
        unit.addCommand(new CommandTypes.FireFlamethrower(unit.getNextFrame(), aimer.direction.x, aimer.direction.y));
    }
}
