/*
 * Base of every drawable badge piece, holding the BadgeDefinition it was built from while
 * subclasses decide how front and back passes draw and how update advances them.
 */
package app.badge;

import app.geometry.SpriteBatch;

public abstract class BadgeLayer {
    public final BadgeDefinition definition;

    public BadgeLayer(BadgeDefinition definition) {
        this.definition = definition;
    }

    public abstract void drawFront(SpriteBatch batch, float backX, float x, float backY, float rotation, float scaleX, float scaleY);
    public abstract void drawBack(SpriteBatch batch, float backX, float x,  float backY, float rotation, float scaleX, float scaleY);
    public abstract void update(float deltaTime);
}
