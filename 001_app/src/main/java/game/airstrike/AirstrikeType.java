/*
 * Gives each airstrike variant its item data: a fixed level of 2000 and a cost of 1, plus
 * per-variant max level, index, rank, icons, name and a description split into words. applyTo
 * writes the chosen variant and isAvailableFor compares against that same field, which
 * AirstrikeWeapon.BombAirstrike also reads to pick its bomb type. Green is usable from the start;
 * the other two depend on the unlocked map in GameStorage.primaryColors.
 */
package game.airstrike;

import app.command.GameTextures;
import app.game.GameStorage;
import app.game.TextRenderer;
import app.geometry.SpriteRegion;
import app.ui.widget.GameEngine;
import game.weapons.Variant;

import java.util.List;

/**
 * Selectable airstrike variants; the active one is held in gameState.primaryColors. Every
 * switch below throws for a constant it does not list.
 */
public enum AirstrikeType implements Variant {
    Green,
    Black,
    Pink;

    @Override
    public int getLevel() {
        return 2000;
    }

    @Override
    public int getCost() {
        return 1;
    }

    @Override
    public boolean canApply(GameStorage gameStorage) {
        // Green skips the lookup. Black and Pink read their own entry in the unlocked map, which
        // is cast and unboxed, so that entry must be a non-null Boolean.
        if (this == Green) {
            return true;
        }
        return (Boolean) gameStorage.primaryColors.unlocked.get(this);
    }

    @Override
    public int getMaxLevel() {
        switch (this) {
            case Green:
                return 40;
            case Black:
                return 65;
            case Pink:
                return 30;
            default:
                throw new RuntimeException("Wrong AirstrikeType");
        }
    }

    @Override
    public boolean isAvailableFor(GameEngine engine) {
        // True only for the variant currently selected, so at most one constant reports itself
        // available at a time.
        return engine.gameState.primaryColors.getCurrent() == this;
    }

    @Override
    public List getDescription() {
        switch (this) {
            case Green:
                return greenDescription;
            case Black:
                return blackDescription;
            case Pink:
                return pinkDescription;
            default:
                throw new RuntimeException("Wrong AirstrikeType");
        }
    }

    @Override
    public boolean isUnlocked() {
        // Only Green reports itself unlocked here; Black and Pink return false regardless of the
        // map that canApply reads.
        if (this == Green) {
            return true;
        }
        return false;
    }

    @Override
    public int getIndex() {
        switch (this) {
            case Green:
                return 20;
            case Black:
                return 50;
            case Pink:
                return 20;
            default:
                throw new RuntimeException("Wrong AirstrikeType");
        }
    }

    @Override
    public void applyTo(GameEngine engine) {
        engine.gameState.primaryColors.setCurrent(this);
    }

    @Override
    public SpriteRegion getIcon(GameTextures g) {
        // Uses entries 5, 2 and 4 of weaponsSkinColors for the small icon, while getPreviewIcon
        // uses entries 12, 52 and 53 of weapons.
        switch (this) {
            case Green:
                return g.weaponsSkinColors[5];
            case Black:
                return g.weaponsSkinColors[2];
            case Pink:
                return g.weaponsSkinColors[4];
            default:
                throw new RuntimeException("Wrong AirstrikeType");
        }
    }

    @Override
    public int getRank() {
        switch (this) {
            case Green:
                return 60;
            case Black:
                return 20;
            case Pink:
                return 100;
            default:
                throw new RuntimeException("Wrong AirstrikeType");
        }
    }

    @Override
    public SpriteRegion getPreviewIcon(GameTextures g) {
        switch (this) {
            case Green:
                return g.weapons[12];
            case Black:
                return g.weapons[52];
            case Pink:
                return g.weapons[53];
            default:
                throw new RuntimeException("Wrong airstrike type");
        }
    }

    @Override
    public String getKey() {
        return "airstrike";
    }

    @Override
    public String getName() {
        // Green falls to the default branch and gets null, so callers must accept a null name for
        // it.
        switch (this) {
            case Black:
                return "air_strike-1";
            case Pink:
                return "air_strike-2";
            default:
                return null;
        }
    }

    @Override
    public void removeFrom(GameStorage gameStorage) {
        gameStorage.primaryColors.unlock(this);
    }


    /**
     * These static fields are set after the three constants are built, so getDescription works
     * only once class initialization has finished. The counts 5, 1 and 8 in the texts match
     * Bomb.BombType.getBombCount.
     */
    private static final List greenDescription = TextRenderer.splitWords(
            "Calls in a bomber that drops 5 bombs upon tap.");

    private static final List blackDescription = TextRenderer.splitWords(
            "Calls in a bomber that drops 1 powerful bomb upon tap.");

    private static final List pinkDescription = TextRenderer.splitWords(
            "Calls in a bomber that drops 8 weaker bombs upon tap.");
}
