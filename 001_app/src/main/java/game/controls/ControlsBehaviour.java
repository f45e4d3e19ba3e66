package game.controls;

import game.weapons.Behaviour;

/**
 * A behaviour after which the move and jump buttons stay visible (WeaponMenu), so the unit can
 * go on with its turn.
 */
public abstract class ControlsBehaviour extends Behaviour {
}
