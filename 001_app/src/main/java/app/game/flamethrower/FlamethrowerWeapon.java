/*
 * Held flamethrower: while aiming it draws the gun on the active unit, and when aiming starts it
 * queues FireFlamethrower for the next frame with the aimer's direction.
 */
package app.game.flamethrower;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.SpriteBatch;
import game.helmet.Swimmer;
import game.weapons.Behaviour;
import game.weapons.HeldWeapon;

/**
 * Flamethrower aim: touch to aim from the unit, release to fire one stream in that direction.
 */
public class FlamethrowerWeapon extends HeldWeapon {

    public FlamethrowerWeapon(Player unit) {
        super(unit, 0.2f);
    }

    @Override
    protected void renderHeld(SpriteBatch batch, Swimmer active) {
        drawHeld(batch, active, assets.flamethrower[0], 0.4f, 0.2f, -0.1f, 0.01f);
    }

    @Override
    public Behaviour createSubAttack() {
        // Each call makes a new FlamethrowerWeapon for the same unit.
        return new FlamethrowerWeapon(unit);
    }

    @Override
    public void onAimStart() {
        unit.addCommand(new CommandTypes.FireFlamethrower(unit.getNextFrame(), aimer.direction.x, aimer.direction.y));
    }
}
