/*
 * Declares an overlay contract. update takes the frame time and returns a flag, draw paints the
 * overlay, and drawBackground paints its under-layer.
 */
package app.hint;

import app.geometry.SpriteBatch;

/**
 * An overlay the match HUD (GameMenu) updates and draws. drawBackground draws a layer under the
 * HUD, in the camera's view, kept separate from draw.
 */
public interface Hint {
    boolean update(float delta);

    void draw(SpriteBatch batch);

    void drawBackground(SpriteBatch batch);
}
