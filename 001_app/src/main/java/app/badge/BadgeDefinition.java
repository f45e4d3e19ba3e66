/*
 * Contract for one kind of badge: building a placed layer for a given infantry class and skin
 * color, reporting a count limit and angle, drawing a standalone icon, and giving an id and name.
 */
package app.badge;

import app.command.GameTextures;
import app.command.SkinColor;
import app.geometry.SpriteBatch;
import game.helmet.InfantryClass;

public interface BadgeDefinition {
    BadgeLayer createLayer(GameTextures textures, InfantryClass infantryType, SkinColor skinColor);
    int getMaxCount();
    float getAngle();
    void draw(GameTextures textures, SpriteBatch batch, float centerX, float centerY);
    int getId();
    String getName();
}
