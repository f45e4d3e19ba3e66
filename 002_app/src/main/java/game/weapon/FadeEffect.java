/*
 * An invisible splash that only counts down: update subtracts each frame's time and reports the
 * effect as alive while time remains. For example, 0.5 with steps of 0.2 returns true twice and
 * false on the third call.
 */
package game.weapon;

import app.geom.SpriteBatch;
import game.Landscape;
import game.Splash;

public class FadeEffect implements Splash {
    private float remaining;

    public FadeEffect(float duration) {
        remaining = duration;
    }

    @Override
    public boolean update(Landscape landscape, float deltaTime) {
        remaining -= deltaTime;
        return remaining > 0.0f;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public void render(SpriteBatch spriteBatch, int water) {
    }
}
