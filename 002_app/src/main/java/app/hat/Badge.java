/*
 * Contract for a wearable cosmetic item that can draw its own icon, build a layer fitted to an
 * infantry class, and report its name, cost, offset and id.
 */
package app.hat;

import app.creature.InfantryClass;
import app.geom.SpriteBatch;

import game.GameTextures;

public interface Badge {
	BadgeLayer createLayer(GameTextures textures, InfantryClass infantryClass);
	void draw(GameTextures textures, SpriteBatch batch, float x, float y);

	String getName();

	int getCost();

	float getOffset();

	int getId();
}
