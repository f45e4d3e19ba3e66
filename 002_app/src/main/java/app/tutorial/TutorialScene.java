package app.tutorial;

import app.geom.SpriteBatch;

import app.menu.Updatable;

/**
 * An Updatable that also draws an overlay layer, kept separate from render.
 */
public interface TutorialScene extends Updatable {
    void drawOverlay(SpriteBatch batch);
}
