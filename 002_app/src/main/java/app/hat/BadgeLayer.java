/*
 * Abstract drawable bound to one Badge. Subclasses draw it in front of and behind a figure at a
 * centre point from precomputed sine and cosine values, with rotation set on its own.
 */
package app.hat;

import app.geom.SpriteBatch;

public abstract class BadgeLayer {

    public final Badge badge;

    public BadgeLayer(Badge badge) {
        this.badge = badge;
    }

    public abstract void drawFront(SpriteBatch batch, float cx, float cy, float sin, float cos, float sinDegree, float cosDegree);
    public abstract void drawBack(SpriteBatch batch, float cx, float cy, float sin, float cos, float sinDegree, float cosDegree);

    public abstract void setRotation(float rotation);

}
