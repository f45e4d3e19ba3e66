package app.geom;

/**
 * Element drawn through a SpriteBatch; render also receives the frame delta.
 */
public interface Renderable
{
    void render(SpriteBatch spriteBatch, float delta);
    void prepare();
    void setBounds(float x, float y, float width, float height);
    /** Set the position of this element. */
    void setPosition(float x, float y);
    /** Set the size of this element. */
    void setSize(float width, float height);
    void setOrigin(float originX, float originY);
}
