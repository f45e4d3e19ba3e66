/*
 * Something advanced by a float delta that also exposes a SpriteRegion through getTexture.
 */
package app.game;

import app.geometry.SpriteRegion;

public interface Updatable {
    void update(float delta);

    SpriteRegion getTexture();
}
