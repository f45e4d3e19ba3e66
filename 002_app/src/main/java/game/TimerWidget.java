/*
 * Shows a square countdown button whose background rotates and whose centre shows the remaining
 * seconds as two digits. Releasing it submits an end-turn command to the track for its next frame.
 * update lowers the countdown and advances the rotation phase, and draw reads both. reset restores
 * 30 seconds.
 */
package game;

import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Color2;
import game.scene.Button;
import game.scene.Game;

public class TimerWidget extends Button {

    private final GameTextures assets;
    private float remaining;
    private float phase;

    public TimerWidget(Track track, final GameTextures assets) {
        // The square's side is 12% of screen width, and its position is half a side plus 0.02 in
        // from the left edge at -1 and from the top edge.
        super(track.owner.game,
                -1 + Game.screenWidth * 0.12f / 2f + 0.02f,
                Game.screenHeight - Game.screenWidth * 0.12f / 2f - 0.02f,
                Game.screenWidth * 0.12f, Game.screenWidth * 0.12f,
                assets.timerBackground);
        this.assets = assets;
        remaining = 30;
        this.phase = 0f;
        setReleaseCallback(new Callback() {

            @Override
            public void run() {
                track.submit(new GameCommands.EndTurnCommand(track.getNextFrame()));
            }
        });
    }

    @Override
    public boolean update(float dt) {
        // The countdown is not clamped here and can go negative; draw clamps it.
        remaining -= dt;
        phase += dt;
        // Wraps the phase so the background completes one turn every 5 seconds.
        if (phase > 5f) {
            phase -= 5f;
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch canvas) {
        // The flag is read once so that the tint set and the tint reset match.
        boolean pressed = this.pressed;

        // For example, 12.7 truncates to 12, giving digits 1 and 2, and a negative value shows 00.
        int remainingInt = (int) Math.max(remaining, 0f);
        Sprite spriteLeft = assets.timerNumbers[remainingInt / 10];
        Sprite spriteRight = assets.timerNumbers[remainingInt % 10];
        if (pressed) {
            canvas.setTintColor(disabledTint);
        }
        // Maps phase 0..5 onto a full turn offset by -55 degrees, so phase 2.5 gives 125 degrees.
        float rotateAngle = phase * 360f / 5f - 55f;
        canvas.drawSpriteRotated(spritesSaved[0], posX, posY, width, height, rotateAngle);
        // Each digit is 3.75% of screen width wide, placed just left and right of the centre.
        canvas.drawSprite(spriteLeft, posX - Game.screenWidth * 0.0375f / 2f, posY,
                Game.screenWidth * 0.0375f, Game.screenWidth * 0.05f);
        canvas.drawSprite(spriteRight, posX + Game.screenWidth * 0.0375f / 2f, posY,
                Game.screenWidth * 0.0375f, Game.screenWidth * 0.05f);
        if (pressed) {
            canvas.setTintColor(Color2.WHITE);
        }
    }

    public void reset() {
        remaining = 30;
    }

    public float getRemaining() {
        return remaining;
    }
}
