/*
 * Two held weapons that turn aiming into commands. JetpackWeapon queues a FireJetpack for the next
 * frame with the aim direction scaled by THRUST, and its nested Pistol queues a FireGun with the
 * raw aim direction. Each createSubAttack returns a fresh instance of the same class for the same
 * player.
 */
package app.jetpack;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.SpriteBatch;
import game.helmet.Swimmer;
import game.weapons.Behaviour;
import game.weapons.HeldWeapon;

/**
 * Jetpack: aim where to fly and release; the thrust carries the unit that way and, once it has
 * landed, the pistol (Pistol) comes up for one shot.
 */
public class JetpackWeapon extends HeldWeapon {
    // Flight speed along the aim.
    public static final float THRUST = 1.5f;

    public JetpackWeapon(Player unit) {
        super(unit, 0.2f);
    }

    @Override
    protected void renderHeld(SpriteBatch batch, Swimmer active) {
        float facing = active.getSpeed();
        // The same offset and flip as the jetpack drawn during flight.
        batch.drawFlipped(assets.jetpack[0], active.posX - 0.05f * facing, active.posY, 0.12f, 0.15f, false, facing < 0);
        aimer.drawAim(assets, batch, active, 0.0f, false);
    }

    @Override
    public Behaviour createSubAttack() {
        return new JetpackWeapon(unit);
    }

    @Override
    public void onAimStart() {
        // Example: an aim direction of (0.6, 0.8) sends a velocity of (0.9, 1.2).
        unit.addCommand(new CommandTypes.FireJetpack(unit.getNextFrame(), aimer.direction.x * THRUST, aimer.direction.y * THRUST));
    }

    /**
     * The pistol after the flight: touch to aim, release to shoot.
     */
    public static class Pistol extends HeldWeapon {
        public Pistol(Player unit) {
            super(unit, 0.17f);
        }

        @Override
        protected void renderHeld(SpriteBatch batch, Swimmer active) {
            drawHeld(batch, active, assets.gun[0], 0.2f, 0.12f, -0.06f, 0.005f);
        }

        @Override
        public Behaviour createSubAttack() {
            return new Pistol(unit);
        }

        @Override
        public void onAimStart() {
            // The direction is passed unscaled, unlike the jetpack thrust.
            unit.addCommand(new CommandTypes.FireGun(unit.getNextFrame(), aimer.direction.x, aimer.direction.y));
        }
    }
}
