/*
 * Draws a radio icon on the owner's current swimmer and, when a touch is released, turns that
 * touch into a Parachute command carrying the touched world x.
 */
package app.game.parachute;

import java.util.ArrayList;

import app.command.CommandTypes;
import app.command.GameTextures;
import app.command.Player;
import game.helmet.Swimmer;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import game.weapons.Behaviour;

public class RadioEffect extends Behaviour {
    private final Player owner;
    private final GameTextures textures;
    private final ArrayList pending;

    public RadioEffect(Player player) {
        this.owner = player;
        this.textures = player.context.game.atlas;
        this.pending = new ArrayList();
    }

    @Override
    public void render(SpriteBatch batch) {
        Swimmer current = this.owner.getCurrent();
        // With no current swimmer, the timeline popup is cleared and nothing is drawn.
        if (current == null) {
            this.owner.timeline.setPopup(null);
            return;
        }
        float x = current.posX;
        float y = current.posY;
        // Positive getSpeed draws the icon as is; zero or negative speed draws it through
        // drawFlipped.
        if (current.getSpeed() > 0.0f) {
            batch.draw(this.textures.radio, x, y, 0.18135001f, 0.123225f);
        } else {
            batch.drawFlipped(this.textures.radio, x, y, 0.18135001f, 0.123225f, false, true);
        }
    }

    @Override
    public void update(float delta) {
    }

    @Override
    public boolean onTouchDown(Vector2 touch) {
        return true;
    }

    @Override
    public boolean onTouchDragged(Vector2 touch) {
        return true;
    }

    @Override
    public boolean onTouchUp(Vector2 touch) {
        // The touch is converted to world space first. Only its x goes into the command, stamped
        // with the owner's next frame, and the command is added after the callback runs and the
        // timeline action begins.
        Vector2 target = this.owner.context.viewport.screenToWorld(touch.x, touch.y);
        if (this.callback != null) {
            this.callback.onComplete();
        }
        this.owner.timeline.beginAction();
        CommandTypes.Parachute cmd = new CommandTypes.Parachute(this.owner.getNextFrame(), target.x);
        this.owner.addCommand(cmd);
        return true;
    }
}
