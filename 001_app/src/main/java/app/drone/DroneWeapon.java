/*
 * Held drone weapon: while aiming it draws the drone above the active unit together with the aim
 * mark. When aiming starts it queues FireDualPlasma for the next frame with the aim direction,
 * plays the fly sound and installs a Trigger popup. A later tap on that popup sends
 * StartDualPlasmaShooting.
 */
package app.drone;

import app.command.ActionCommand;
import app.command.CommandTypes;
import app.command.Player;
import app.geometry.SpriteBatch;
import game.helmet.Swimmer;
import game.weapons.Behaviour;
import game.weapons.HeldWeapon;
import game.weapons.TapTrigger;

/**
 * T Drone: aim and release to send the drone off; the next tap makes it stop and fire its six
 * shots (StartDualPlasmaShooting).
 */
public class DroneWeapon extends HeldWeapon {

    public DroneWeapon(Player unit) {
        super(unit, 0.2f);
    }

    @Override
    protected void renderHeld(SpriteBatch batch, Swimmer active) {
        // The drone hovers over the unit while aiming; the aim mark points where it will fly.
        batch.draw(assets.dualPlasma[0], active.posX, active.posY + 0.12f, 0.2f, 0.1f);
        aimer.drawAim(assets, batch, active, 0.0f, false);
    }

    @Override
    public Behaviour createSubAttack() {
        // Each call makes a new DroneWeapon for the same unit.
        return new DroneWeapon(unit);
    }

    @Override
    public void onAimStart() {
        // The launch is queued before the popup is swapped in, so the tap that fires can only
        // follow the launch.
        unit.addCommand(new CommandTypes.FireDualPlasma(unit.getNextFrame(), aimer.direction.x, aimer.direction.y));
        unit.context.game.sounds.dualPlasmaFly.play();
        // From now on a tap fires the drone.
        unit.timeline.setPopup(new Trigger(unit));
    }

    /**
     * Waits for the tap that starts the shooting. It is cleared before the command is sent, so one
     * tap gives one volley.
     */
    public static class Trigger extends TapTrigger {

        public Trigger(Player owner) {
            super(owner);
        }

        @Override
        protected ActionCommand command(long frame) {
            // The command carries only the frame that TapTrigger supplies.
            return new CommandTypes.StartDualPlasmaShooting(frame);
        }
    }
}
