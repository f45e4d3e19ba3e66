package weapon.stats;

/**
 * Read-only contract for a weapon's price, levels, damage and default unlock.
 */
public interface WeaponStats {

    int getPrice();

    int getLevel();

    int getMaxLevel();

    int getDamage();

    boolean isUnlockedByDefault();

}
