/*
 * A button, drawn with weapons[1], that cycles its public step through 1 to 5 on each release,
 * starting at 3, and overlays the matching timerNumbers sprite.
 */
package game;

import app.geom.Color2;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import game.scene.Button;
import game.scene.Game;

public class TurnTimer extends Button {
    private final GameTextures gfx;

    public TurnTimer(final Game game, float x, float y, float w, float h) {
        super(game, x, y, w, h, game.sprites.weapons[1]);
        gfx = game.sprites;

        step = 3;
        setReleaseCallback(new Callback() {
            @Override
            public void run() {
                if (++step > 5) {
                    step = 1;
                }
            }
        });
    }

    @Override
    public void draw(SpriteBatch spriteBatch) {
        super.draw(spriteBatch);
        Sprite sp = gfx.timerNumbers[step];
        if (pressed) {
            spriteBatch.setTintColor(disabledTint);
        }
        // The width works out to 0.045 and the height to 0.06 of the screen width, so the digit
        // keeps a 3:4 shape on any screen.
        float w = 0.0375F * (Game.screenWidth * 1.2F);
        float h = Game.screenWidth * 1.2F * 0.05f;
        spriteBatch.drawSprite(sp, this.posX + 0.03f * Game.screenWidth, this.posY, w, h);
        if (pressed) {
            spriteBatch.setTintColor(Color2.WHITE);
        }
    }

    public int step;
}
