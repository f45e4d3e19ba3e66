/*
 * Kinds of damage passed to modifyDamage and Creature.takeDamage.
 */
package app.creature;

public enum DamageType {
    EXPLOSION, BULLET, LASER, POISON, PHYSICAL, FIRE, COLD, PUNCH,

}
