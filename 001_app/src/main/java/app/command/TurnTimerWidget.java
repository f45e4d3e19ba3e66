/*
 * Shows one player's turn countdown as a spinning dial with two digits, and lets that player end
 * the turn by clicking it. update lowers secondsLeft and advances a rotation phase. draw clamps
 * the seconds at zero, splits them into tens and units for timerNumbers, and draws the rotated
 * background under the digits, greyed while pressed. A click queues EndTurn only when the owning
 * player is current and not complete. getSecondsLeft can return negative values, because update
 * never clamps.
 */
package app.command;

import android.util.Log;
import app.geometry.Color2;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

public class TurnTimerWidget extends Button {
    private float secondsLeft;
    private float radians;
    private final GameTextures textures;

    public TurnTimerWidget(final Player player, final GameTextures textures) {
        super(player.context.game, -1f + GameEngine.overlayY * 0.12f / 2f + 0.02f, GameEngine.overlayX - GameEngine.overlayY * 0.12f/2f - 0.02f, GameEngine.overlayY * 0.12f, GameEngine.overlayY * 0.12f, textures.timerBackground);
        this.textures = textures;
        secondsLeft = 30f;
        radians = 0;
        this.setOnClickListener(new ClickCallback() {
            @Override
            public void run() {
                Player activePlayer = player.context.getCurrentPlayer();
                if (activePlayer == player && !player.complete) {
                    Log.w("Commands", "End turn command. Team color: " + player.settings);
                    player.addCommand(new CommandTypes.EndTurn(player.getNextFrame()));
                }
            }
        });
    }

    @Override
    public boolean update(float elapsedSeconds) {
        secondsLeft -= elapsedSeconds;
        radians += elapsedSeconds;
        // The phase wraps every 5 seconds, and draw maps 0 to 5 onto 0 to 360 degrees minus 55, so
        // the dial turns once per 5 seconds; at 2.5 s it is rotated 125 degrees.
        if (radians > 5f) radians -= 5f;
        return true;
    }

    @Override
    public void draw(SpriteBatch spriteBatch) {
        boolean pressed = this.pressed;
        int secondsLeft = (int) Math.max(this.secondsLeft, 0f);
        final SpriteRegion number1 = textures.timerNumbers[secondsLeft / 10];
        final SpriteRegion number2 = textures.timerNumbers[secondsLeft % 10];
        if (pressed) {
            spriteBatch.copyTint(GRAY_TINT);
        }
        spriteBatch.drawRotated(sprites[0], left, top, width, height, radians * 360f/5f - 55f);
        spriteBatch.draw(number1, left - GameEngine.overlayY * 0.0375f/2f, top, GameEngine.overlayY * 0.0375f, GameEngine.overlayY *0.05f);
        spriteBatch.draw(number2, left + GameEngine.overlayY * 0.0375f/2f, top, GameEngine.overlayY * 0.0375f, GameEngine.overlayY *0.05f);

        if (pressed) {
            spriteBatch.copyTint(Color2.WHITE);
        }

    }
    public void resetSeconds() {
        secondsLeft = 30f;
    }
    public float getSecondsLeft() {
        return secondsLeft;
    }
}
