/*
 * Describes the three sniper rifle skins as selectable variants, giving each constant's cost,
 * level caps, description, icons and keys. The switches translate a constant into its numeric skin
 * id. applyTo writes that id to sniperRifle.level and isAvailableFor compares against it, while
 * canApply and removeFrom check or change the owned-skin set in GameStorage.
 */
package app.weapons;

import app.integration.CloudSaveManager;

import app.command.GameTextures;
import app.game.GameStorage;
import app.game.TextRenderer;

import app.geometry.SpriteRegion;

import app.ui.widget.GameEngine;

import game.weapons.Variant;

import java.util.List;

/**
 * Variants map to type ids Basic 0, Black 1, White 2. The same ids are used for sniperRifle.level,
 * owned items and removeFrom. Every default branch throws and is reached only if a constant is
 * added without updating the switches.
 */
public enum SniperType implements Variant {
    Basic,Black,White;
    /**
     * Descriptions are split into words once, when the enum is initialised. getDescription returns
     * these same shared lists.
     */
    private final static List basicDescription = TextRenderer.splitWords("Long range weapons that goes through terrain and hits first target.");
    private final static List blackDescription = TextRenderer.splitWords("Has laser dot that helps with aiming, lower damage.");
    private final static List whiteDescription = TextRenderer.splitWords("Wider shot, but lower damage.");

    @Override
    public int getLevel() {
        return 2000;
    }
    @Override
    public int getCost() {
        return 1;
    }
    @Override
    public boolean canApply(GameStorage storage) {
        switch (this) {
            case Basic:
                return true;
            case Black:
                return storage.sniperRifle.skinsOwned.contains(1);
            case White:
                return storage.sniperRifle.skinsOwned.contains(2);
            default:
                throw new RuntimeException("Wrong Sniper Type");
        }
    }
    @Override
    public int getMaxLevel() {
        switch (this) {
            case Basic:
                return 100;
            case Black:
            case White:
                return 80;
            default:
                throw new RuntimeException("Wrong Sniper Type");
        }
    }
    @Override
    public boolean isAvailableFor(GameEngine engine) {
        switch (this) {
            case Basic:
                return engine.gameState.sniperRifle.level == 0;
            case Black:
                return engine.gameState.sniperRifle.level == 1;
            case White:
                return engine.gameState.sniperRifle.level == 2;
            default:
                throw new RuntimeException("Wrong Sniper Type");
        }
    }
    @Override
    public List getDescription() {
        switch (this) {
            case Basic:
                return basicDescription;
            case Black:
                return blackDescription;
            case White:
                return whiteDescription;
            default:
                throw new RuntimeException("Wrong sniperType");
        }
    }
    @Override
    public boolean isUnlocked() {
        return this == Basic;
    }
    @Override
    public int getIndex() {
        switch (this) {
            case Basic:
            case Black:
                return  20;
            case White:
                return 40;
            default:
                throw new RuntimeException("Wrong Sniper Type");
        }
    }
    @Override
    public void applyTo(GameEngine engine) {
        switch (this) {
            case Basic:
                engine.gameState.sniperRifle.setLevel(0);
                break;
            case Black:
                engine.gameState.sniperRifle.setLevel(1);
                break;
            case White:
                engine.gameState.sniperRifle.setLevel(2);
                break;
            default:
                throw new RuntimeException("Wrong Sniper Type");
        }
    }
    @Override
    public SpriteRegion getIcon(GameTextures assets) {
        switch (this) {
            case Basic:
                return assets.weaponsSkinColors[0];
            case Black:
                return assets.weaponsSkinColors[2];
            case White:
                return assets.weaponsSkinColors[1];
            default:
                throw new RuntimeException("Wrong Sniper Type");
        }
    }
    @Override
    public int getRank() {
        return 20;
    }
    @Override
    public SpriteRegion getPreviewIcon(GameTextures assets) {
        switch (this) {
            case Basic:
                return assets.weapons[45];
            case Black:
                return assets.weapons[47];
            case White:
                return assets.weapons[48];
            default:
                throw new RuntimeException("Wrong airstrike type");
        }
    }
    @Override
    public String getKey() {
        return "sniper_rifle";
    }
    @Override
    public String getName() {
        switch (this) {
            case Black:
                return "sniper_rifle-2";
            case White:
                return "sniper_rifle-1";
            default:
                return null;
        }
    }
    @Override
    public void removeFrom(GameStorage storage) {
        switch (this) {
            case Basic:
                break;
            case Black:
                if (storage.getInviteGames() < 3) {
                    storage.addInviteGames(3);
                }
                storage.sniperRifle.addSkin(CloudSaveManager.normalizeName("Sniper Rifle"),1);
                break;
            case White:
                if (storage.getInviteGames() < 3) {
                    storage.addInviteGames(3);
                }
                storage.sniperRifle.addSkin(CloudSaveManager.normalizeName("Sniper Rifle"),2);
                break;
            default:
                throw new RuntimeException("Wrong Sniper Type");
        }
    }
}
