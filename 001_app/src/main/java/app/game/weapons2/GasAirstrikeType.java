/*
 * Three weapon variants that share one key, cost, index, level and rank. The per-variant values
 * (description, icon, preview icon, max level, name, gas particle and tank sprite) are picked by
 * ordinal. GREEN is always unlocked and usable, while PINK and PURPLE depend on the unlocked map
 * in storage. The chosen variant is written to and read back from accentColors in the game state.
 */
package app.game.weapons2;

import game.weapons.Variant;

import app.command.GameTextures;
import app.game.GameStorage;
import app.game.TextRenderer;
import app.geometry.SpriteRegion;
import app.ui.widget.GameEngine;

import java.util.List;

public enum GasAirstrikeType implements Variant {
    GREEN,
    PINK,
    PURPLE;

    /**
     * The texts are split into words once, when the enum class is initialised, and the same lists
     * are returned on every call.
     */
    private static final List greenDescription = TextRenderer.splitWords("Calls in a bomber that starts spreading gas upon tap.");
    private static final List pinkDescription = TextRenderer.splitWords("Gas does random damage from 25 up to 40.");
    private static final List purpleDescription = TextRenderer.splitWords("Spreads gas that does 10 damage over 4 turns.");

    @Override
    public int getCost() {
        return 1;
    }

    @Override
    public int getIndex() {
        return 100;
    }

    @Override
    public String getKey() {
        return "gas_airstrike";
    }

    @Override
    public int getLevel() {
        return 500;
    }

    @Override
    public int getRank() {
        return 30;
    }

    @Override
    public void applyTo(GameEngine gameEngine) {
        // Makes this variant the current one, and isAvailableFor then returns true for this
        // constant only.
        gameEngine.gameState.accentColors.setCurrent(this);
    }

    @Override
    public boolean canApply(GameStorage gameStorage) {
        // GREEN skips the storage lookup. For the other two the map must hold a value, because a
        // missing one fails when it is unboxed to boolean.
        if (this == GREEN) {
            return true;
        }
        return (Boolean) gameStorage.accentColors.unlocked.get(this);
    }

    @Override
    public List getDescription() {
        // Each ordinal switch in this enum ends in a throw that only a constant without its own
        // branch could reach.
        int ordinal = ordinal();
        if (ordinal == 0) {
            return greenDescription;
        }
        if (ordinal == 1) {
            return pinkDescription;
        }
        if (ordinal == 2) {
            return purpleDescription;
        }
        throw new RuntimeException("Wrong GasAirstrikeType");
    }

    @Override
    public SpriteRegion getIcon(GameTextures gameTextures) {
        int ordinal = ordinal();
        if (ordinal == 0) {
            return gameTextures.weaponsSkinColors[10];
        }
        if (ordinal == 1) {
            return gameTextures.weaponsSkinColors[4];
        }
        if (ordinal == 2) {
            return gameTextures.weaponsSkinColors[2];
        }
        throw new RuntimeException("Wrong GasAirstrikeType");
    }

    @Override
    public int getMaxLevel() {
        int ordinal = ordinal();
        // GREEN gives 30 and the other two give 40, which match the largest single hit GasCloud
        // deals for GREEN and PINK.
        if (ordinal != 0) {
            if (ordinal == 1 || ordinal == 2) {
                return 40;
            }
            throw new RuntimeException("Wrong GasAirstrikeType");
        }
        return 30;
    }

    @Override
    public String getName() {
        int ordinal = ordinal();
        // GREEN falls through to null, so callers get no name for it.
        if (ordinal == 1) {
            return "gas_air_strike-1";
        }
        if (ordinal != 2) {
            return null;
        }
        return "gas_air_strike-2";
    }

    @Override
    public SpriteRegion getPreviewIcon(GameTextures gameTextures) {
        int ordinal = ordinal();
        if (ordinal == 0) {
            return gameTextures.weapons[42];
        }
        if (ordinal == 1) {
            return gameTextures.weapons[57];
        }
        if (ordinal == 2) {
            return gameTextures.weapons[56];
        }
        throw new RuntimeException("Wrong GasAirstrikeType");
    }

    @Override
    public boolean isAvailableFor(GameEngine gameEngine) {
        return gameEngine.gameState.accentColors.getCurrent() == this;
    }

    @Override
    public boolean isUnlocked() {
        return this == GREEN;
    }

    @Override
    public void removeFrom(GameStorage gameStorage) {
        // Marks this variant unlocked through accentColors in storage.
        gameStorage.accentColors.unlock(this);
    }

    /**
     * GasCloud uses this to pick the sprite each cloud draws.
     */
    public SpriteRegion getGasParticle(GameTextures gameTextures) {
        int ordinal = ordinal();
        if (ordinal == 0) {
            return gameTextures.greenGasParticle;
        }
        if (ordinal == 1) {
            return gameTextures.pinkGasParticle;
        }
        if (ordinal == 2) {
            return gameTextures.purpleGasParticle;
        }
        throw new RuntimeException("Wrong Gas Particle type.");
    }

    /**
     * BomberPlane uses this to draw the tank under the plane; PINK maps to airstrikePurpleTank and
     * PURPLE to airstrikeYellowTank.
     */
    public SpriteRegion getTankSprite(GameTextures gameTextures) {
        int ordinal = ordinal();
        if (ordinal == 0) {
            return gameTextures.airstrikeTank;
        }
        if (ordinal == 1) {
            return gameTextures.airstrikePurpleTank;
        }
        if (ordinal == 2) {
            return gameTextures.airstrikeYellowTank;
        }
        throw new RuntimeException("Wrong Gas Particle type.");
    }
}
