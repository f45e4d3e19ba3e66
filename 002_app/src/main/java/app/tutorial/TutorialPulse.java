package app.tutorial;

import app.geom.SpriteBatch;

import app.menu.Updatable;

import game.GameTextures;
import game.weapon.ArrowTrail;

/**
 * Draws a fixed ArrowTrail at half alpha. It has no animation, so update does nothing.
 */
public class TutorialPulse implements Updatable {

    private final float offsetX;
    private final float offsetY;
    private final float scale;
    private final ArrowTrail pulse;

    public TutorialPulse(GameTextures sprites, float offsetX, float offsetY, float scale, float sourceX, float sourceY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
        this.pulse = new ArrowTrail(sprites, 1.0f);
        this.pulse.dx = sourceX;
        this.pulse.dy = sourceY;
    }

    @Override
    public void render(SpriteBatch batch) {
        // Alpha goes back to 1 afterwards so later draws in the batch are not dimmed.
        batch.setAlpha(0.5f);
        pulse.drawTrail(batch, scale, offsetX, offsetY);
        batch.setAlpha(1.0f);
    }

    @Override
    public boolean update(float timeDelta) {
        return true;
    }
}
