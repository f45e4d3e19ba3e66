/*
 * Adds no fields or methods to TapBehaviour; the constructor only passes the owning player up.
 */
package game.controls;

import app.command.Player;
import game.weapons.TapBehaviour;

/**
 * A behaviour after which the move and jump buttons stay visible (WeaponMenu), so the unit can
 * go on with its turn.
 */
public abstract class ControlsBehaviour extends TapBehaviour {

    protected ControlsBehaviour(Player owner) {
        super(owner);
    }
}
