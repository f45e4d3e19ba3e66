/*
 * Wraps an ArcShooter built with 1.0 and sets its source point from sourceX and sourceY. It draws
 * the shooter at the stored scale and offset, so the constructor arguments alone fix what appears.
 */
package app.tutorial;

import app.command.GameTextures;
import app.game.Component;
import app.geometry.SpriteBatch;

import game.weapons.ArcShooter;

/**
 * Draws a fixed ArcShooter trail at half alpha. It has no animation, so update does nothing.
 */
public class TutorialPulse implements Component {

    private final float offsetX;
    private final float offsetY;
    private final float scale;
    private final ArcShooter pulse;

    public TutorialPulse(GameTextures sprites, float offsetX, float offsetY, float scale, float sourceX, float sourceY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
        this.pulse = new ArcShooter(sprites, 1.0f);
        // The source point is written directly into the shooter's public offsets after
        // construction.
        this.pulse.offsetX = sourceX;
        this.pulse.offsetY = sourceY;
    }

    @Override
    public void draw(SpriteBatch batch) {
        batch.setTintAlpha(0.5f);
        pulse.draw(batch, scale, offsetX, offsetY);
        // Tint alpha is restored to 1.0 so that later drawing in the batch is not faded.
        batch.setTintAlpha(1.0f);
    }

    @Override
    public boolean update(float timeDelta) {
        return true;
    }
}
