/*
 * Declares an effect stepped with a context and delta, checked for completion, and rendered per
 * pass.
 */
package game;

import app.geom.SpriteBatch;

public interface Splash {
    boolean update(UpdateContext context, float dt);
    boolean isFinished();
    void render(SpriteBatch canvas, int pass);
}
