/*
 * A held weapon that queues a FireRatbomb command for the next frame with the aim direction when
 * aiming starts; createSubAttack gives a fresh instance for the same player.
 */
package app.ratbomb;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.SpriteBatch;
import game.helmet.Swimmer;
import game.weapons.Behaviour;
import game.weapons.HeldWeapon;

/**
 * Rat bomb: aim the direction the rat digs and release to let it go.
 */
public class RatBombWeapon extends HeldWeapon {

    public RatBombWeapon(Player unit) {
        super(unit, 0.2f);
    }

    @Override
    protected void renderHeld(SpriteBatch batch, Swimmer active) {
        // Draws the rat in hand with the same drawHeld helper the pistol uses.
        drawHeld(batch, active, assets.ratbombHand, 0.15f, 0.1f, -0.04f, 0.0f);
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
