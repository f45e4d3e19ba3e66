/*
 * Contract for scene objects: update advances one frame, draw renders it.
 */
package app.command;

import app.geometry.SpriteBatch;

public interface Entity {
   boolean isDone2();

   boolean update(FogLayer world, float delta);

   void draw(SpriteBatch canvas, int pass);
}
