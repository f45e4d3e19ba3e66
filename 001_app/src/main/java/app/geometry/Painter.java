/*
 * Contract for sprites drawn through a SpriteBatch that take a position, scale, velocity, movement
 * bounds and a reset.
 */
package app.geometry;

public interface Painter {
    void render(SpriteBatch spriteBatch, float aspectRatio);
    void reset();
    void setPosition(float x, float y);
    void setScale(float x, float y);
    void setVelocity(float x, float y);
    void setBounds(float minX, float minY, float maxX, float maxY);
}
