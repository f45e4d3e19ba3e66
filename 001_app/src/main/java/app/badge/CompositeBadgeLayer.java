/*
 * Groups several BadgeLayers under one definition and forwards each drawFront, drawBack and update
 * call to every child in array order with the arguments unchanged, so children share one origin,
 * facing, rotation and scale and differ only by their own offsets.
 */
package app.badge;

import app.geometry.SpriteBatch;

public class CompositeBadgeLayer extends BadgeLayer {
    private final BadgeLayer[] layers;

    public CompositeBadgeLayer(BadgeDefinition definition, BadgeLayer... layers) {
        super(definition);
        // The varargs array is stored as passed, so a call with no layers gives a composite that
        // draws and updates nothing.
        this.layers = layers;
    }

    @Override
    public void drawFront(SpriteBatch batch, float backX, float x, float backY, float rotation, float scaleX, float scaleY) {
        for(BadgeLayer layer : layers) {
            layer.drawFront(batch, backX, x, backY, rotation, scaleX, scaleY);
        }
    }

    @Override
    public void drawBack(SpriteBatch batch, float backX,  float x, float backY, float rotation, float scaleX, float scaleY) {
        for(BadgeLayer layer : layers) {
            layer.drawBack(batch, backX, x, backY, rotation, scaleX, scaleY);
        }
    }

    @Override
    public void update(float deltaTime) {
        for(BadgeLayer layer : layers) {
            layer.update(deltaTime);
        }
    }
}
