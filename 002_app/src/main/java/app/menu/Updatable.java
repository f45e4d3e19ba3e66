/*
 * Drawable item whose update returns false to be removed from a screen.
 */
package app.menu;

import app.geom.SpriteBatch;

public interface Updatable {
    boolean update(float time);

    void draw(SpriteBatch batch);
}
