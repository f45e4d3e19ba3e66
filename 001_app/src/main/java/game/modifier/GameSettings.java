/*
 * Holds match-wide defaults for gravity, a tile set and two health values, which modifiers
 * overwrite in place.
 */
package game.modifier;

import app.geometry.Vector2;
import game.helmet.Swimmer;

public class GameSettings {
    public float gravity = -1.2f;
    public Vector2[] weapons = Swimmer.IDLE_TILES;
    public int startingHealth = 40;
    public int maxHealth = 50;

}
