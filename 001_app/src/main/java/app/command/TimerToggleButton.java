/*
 * A button that cycles a timer setting from 1 to 5. It starts at 3, and each release increments
 * timerStep, wrapping from 5 back to 1. draw overlays the matching timerNumbers sprite on the base
 * button and greys it while the button is pressed.
 */
package app.command;

import app.geometry.Color2;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

public class TimerToggleButton extends Button {
    public int timerStep;
    private final GameTextures textures;

    public TimerToggleButton(GameEngine engine, float x, float y, float w, float h) {
        super(engine, x, y, w, h, engine.atlas.weapons[1]);
        textures = engine.atlas;
        timerStep = 3;
        this.setOnReleaseListener(new ClickCallback() {
            @Override
            public void run() {
                ++timerStep;
                if (timerStep > 5) timerStep = 1;
            }
        });
    }

    @Override
    public void draw(final SpriteBatch spriteBatch) {
        super.draw(spriteBatch);
        final SpriteRegion number = textures.timerNumbers[timerStep];
        if (pressed) {
            spriteBatch.copyTint(GRAY_TINT);
        }

        spriteBatch.draw(number, left + GameEngine.overlayY * 0.03f, top, GameEngine.overlayY * 1.2f * 0.0375f, GameEngine.overlayY*1.2f * 0.05f);

        if (pressed) {
            // Restoring white after the digit keeps later draws in the same batch from being
            // greyed.
            spriteBatch.copyTint(Color2.WHITE);
        }
    }
}
