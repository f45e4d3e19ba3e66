package app.tutorial;

import app.geom.SpriteBatch;

import app.menu.Updatable;

/**
 * One phase of TutorialController, swapped by assigning its state field.
 */
interface TutorialState extends Updatable {

    void drawOverlay(SpriteBatch batch);
}
