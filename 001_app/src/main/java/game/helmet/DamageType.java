/*
 * Damage kinds; ChemoHelmet branches on POISON, DiverHelmet inflicts PHYSICAL.
 */
package game.helmet;

public enum DamageType {
    EXPLOSION,
    BULLET,
    LASER,
    POISON,
    PHYSICAL,
    FIRE,
    COLD,
    PUNCH,
}
