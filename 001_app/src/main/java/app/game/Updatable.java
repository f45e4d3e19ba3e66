package app.game;

import geometry.Sprite;

/**
 * Advanced once per frame; exposes the sprite for its current state.
 */
public interface Updatable {
    void update(float delta);

    Sprite getTexture();
}
