/*
 * Contract for a selectable variant: level and cost data, unlock state, name, description and
 * icons, plus hooks to apply it to the engine or remove it from storage. VariantPrefs builds its
 * preference keys from getKey.
 */
package game.weapons;

import java.util.List;

import app.command.GameTextures;
import app.game.GameStorage;
import app.geometry.SpriteRegion;
import app.ui.widget.GameEngine;

public interface Variant {
    int getLevel();

    int getCost();

    boolean canApply(GameStorage storage);

    int getMaxLevel();

    boolean isAvailableFor(GameEngine engine);

    List getDescription();

    boolean isUnlocked();

    int getIndex();

    void applyTo(GameEngine engine);

    SpriteRegion getIcon(GameTextures textures);

    int getRank();

    SpriteRegion getPreviewIcon(GameTextures textures);

    String getKey();

    String getName();

    void removeFrom(GameStorage storage);
}
