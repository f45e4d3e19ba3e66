/*
 * Lets the player pick another of their units as the current one. render marks the candidates.
 * onTouchUp converts the touch to world space and finds the first unit, other than the current
 * one, within 0.12. It then sends a Swap command with that unit's index in owner.units, and finish
 * removes the behaviour.
 */
package app.swap;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.controls.ControlsBehaviour;
import game.helmet.Swimmer;

/**
 * Swap: the swap mark shows over the player's other units; tapping one makes it the current unit
 * (once). The move buttons stay, so the turn goes on with the new unit.
 */
public class SwapWeapon extends ControlsBehaviour {

    public SwapWeapon(Player owner) {
        super(owner);
    }

    @Override
    public void render(SpriteBatch batch) {
        Swimmer current = owner.getCurrent();
        for (Object o : owner.units) {
            Swimmer unit = (Swimmer) o;
            // Hidden units and the current unit get no mark.
            if (unit != current && unit.visible) {
                batch.draw(assets.swap, unit.posX, unit.posY + 0.15f, 0.08f, 0.08f);
            }
        }
    }

    @Override
    public boolean onTouchUp(Vector2 position) {
        Swimmer current = owner.getCurrent();
        // Without a current unit there is nothing to swap from, but the touch is still consumed.
        if (current == null) {
            return true;
        }
        Vector2 world = owner.context.viewport.screenToWorld(position.x, position.y);
        for (int i = 0; i < owner.units.size(); i++) {
            Swimmer unit = (Swimmer) owner.units.get(i);
            if (unit != current && GeometryUtils.distance(unit.posX, unit.posY, world.x, world.y) < 0.12f) {
                // The command names the unit by its index in owner.units and is tagged with
                // owner.getNextFrame().
                owner.addCommand(new CommandTypes.Swap(owner.getNextFrame(), i));
                finish();
                return true;
            }
        }
        // A tap away from every unit leaves the behaviour in place, so the player can tap again.
        return true;
    }
}
