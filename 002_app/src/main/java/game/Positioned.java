/*
 * Exposes an object's position as float X and Y coordinates.
 */
package game;

public interface Positioned {
    float getX();
    float getY();
}
