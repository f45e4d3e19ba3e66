/*
 * The three laser gun variants, exposed through the Variant interface. Each constant supplies its
 * own numbers, description, icons and name through switches on this. Selection state lives in
 * gameState.shadeColors: applyTo() makes a variant current, isAvailableFor() is true only for that
 * current one, and LaserGunWeapon reads and casts the current value when it is built. Unlock state
 * comes from shadeColors.unlocked, with Green treated as always unlocked by both canApply() and
 * isUnlocked().
 */
package weapon.laser;

import game.weapons.Variant;

import app.ui.widget.GameEngine;

import java.util.List;

import app.geometry.SpriteRegion;

import app.command.GameTextures;

import app.game.GameStorage;
import app.game.TextRenderer;

public enum LaserGunType implements Variant {
    Green, Pink, Blue;

    /**
     * Each description is split into words once, at class initialisation, and the same list is
     * returned on every getDescription() call.
     */
    private static final List greenDescription = TextRenderer.splitWords(
            "Laser beam that goes through all terrain and all enemies in its path.");
    private static final List pinkDescription
            = TextRenderer.splitWords("Laser with random damage from 30 to 45");
    private static final List blueDescription
            = TextRenderer.splitWords("Wider laser that does 25dmg.");

    @Override
    public int getLevel() {
        return 500;
    }

    @Override
    public int getCost() {
        return 1;
    }

    @Override
    public boolean canApply(GameStorage gameStorage) {
        // Green is always usable. Other types unbox a stored Boolean, which throws if
        // shadeColors.unlocked has no entry for them.
        if (this == Green) {
            return true;
        }
        return (Boolean) gameStorage.shadeColors.unlocked.get(this);
    }

    @Override
    public int getMaxLevel() {
        // These match LaserBeam's damage: Green 35, Pink the top of its 30 to 45 range, Blue 25.
        switch (this) {
            case Green:
                return 35;
            case Pink:
                return 45;
            case Blue:
                return 25;
        }
        throw new RuntimeException("Wrong LaserGunType!");
    }

    @Override
    public boolean isAvailableFor(GameEngine gameEngine) {
        // Compares by identity with the stored current variant, so exactly one constant answers
        // true at a time.
        return gameEngine.gameState.shadeColors.getCurrent() == this;
    }

    @Override
    public List getDescription() {
        switch (this) {
            case Green:
                return greenDescription;
            case Pink:
                return pinkDescription;
            case Blue:
                return blueDescription;
        }
        throw new RuntimeException("Wrong LaserGunType!");
    }

    @Override
    public boolean isUnlocked() {
        // Green is the only variant reported as unlocked without any stored state.
        return Green == this;
    }

    @Override
    public int getIndex() {
        switch (this) {
            case Green:
                return 40;
            case Pink:
                return 40;
            case Blue:
                return 60;
        }
        throw new RuntimeException("Wrong LaserGunType!");
    }

    @Override
    public void applyTo(GameEngine gameEngine) {
        gameEngine.gameState.shadeColors.setCurrent(this);
    }

    @Override
    public SpriteRegion getIcon(GameTextures gameTextures) {
        // Icons are indices into the weaponsSkinColors texture array, so the array must hold at
        // least 12 entries.
        switch (this) {
            case Green:
                return gameTextures.weaponsSkinColors[10];
            case Pink:
                return gameTextures.weaponsSkinColors[4];
            case Blue:
                return gameTextures.weaponsSkinColors[11];
        }
        throw new RuntimeException("Wrong LaserGunType!");
    }

    @Override
    public int getRank() {
        return 20;
    }

    @Override
    public SpriteRegion getPreviewIcon(GameTextures gameTextures) {
        // Preview icons come from the general weapons texture array, not the skin colour array
        // used by getIcon().
        switch (this) {
            case Green:
                return gameTextures.weapons[31];
            case Pink:
                return gameTextures.weapons[59];
            case Blue:
                return gameTextures.weapons[58];
        }
        throw new RuntimeException("Wrong LaserGunType!");
    }

    @Override
    public String getKey() {
        // All three variants share one key and are told apart by getName().
        return "lasergun";
    }

    @Override
    public String getName() {
        switch (this) {
            case Green:
                // Green has no name, so callers must accept null here.
                return null;
            case Pink:
                return "laser_gun-1";
            case Blue:
                return "laser_gun-2";
        }
        return null;
    }

    @Override
    public void removeFrom(GameStorage gameStorage) {
        gameStorage.shadeColors.unlock(this);
    }
}
