/*
 * Shows the resting punch arm beside the current unit while aiming, and on the first touch release
 * queues a punch command stamped with the player's next frame, then notifies the callback. Touch
 * down and drag are consumed with no effect.
 */
package app.punch;

import app.command.CommandTypes;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.helmet.Swimmer;
import game.weapons.Behaviour;

public class PunchOverlay extends Behaviour {
    private final Player game;
    private final GameTextures assets;
    /**
     * Set on the first release so later releases neither queue a second punch nor call the
     * callback again.
     */
    private boolean punchSent;

    public PunchOverlay(Player game) {
        this.game = game;
        this.assets = game.context.game.atlas;
        this.punchSent = false;
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        Swimmer swimmer = this.game.getCurrent();
        if (swimmer == null)
            return;

        // Same placement as the arm drawn by the punch animation, using its first frame.
        float y = swimmer.posY - 0.02F;
        if (swimmer.getSpeed() > 0.0F)
            spriteBatch.draw(this.assets.punch[0], swimmer.posX + 0.045F, y, 0.304575F, 0.17088751F);
        else
            spriteBatch.drawFlipped(this.assets.punch[0], swimmer.posX - 0.045F, y, 0.304575F, 0.17088751F, false, true);
    }

    @Override
    public boolean onTouchDown(Vector2 vector2) {
        return true;
    }

    @Override
    public boolean onTouchDragged(Vector2 vector2) {
        return true;
    }

    @Override
    public boolean onTouchUp(Vector2 vector2) {
        if (this.punchSent)
            return true;

        this.punchSent = true;

        long frame = this.game.getNextFrame();
        CommandTypes.Punch punch = new CommandTypes.Punch(frame);

        this.game.addCommand(punch);

        // Read into a local before the null check and call.
        Callback callback = this.callback;
        if (callback != null)
            callback.onComplete();

        return true;
    }

    @Override
    public void update(float f) {

    }
}
