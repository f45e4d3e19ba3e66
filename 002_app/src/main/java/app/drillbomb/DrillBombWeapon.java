/*
 * Handles the aiming stage of the drill bomb and keeps no timer or aim state of its own. render
 * draws the radio at the current creature. On touch release it turns the screen point into world
 * coordinates and queues a DropDrillBomb command carrying the world x and the aux button's timer
 * step. It then reports completion through the callback and clears any timeline popup.
 */
package app.drillbomb;

import android.util.Log;

import game.helmet.Swimmer;

import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.command.GameTextures;
import app.command.CommandTypes;
import app.command.Player;

import game.weapons.Behaviour;

/**
 * Aiming tool for the drill bomb. It shows the radio at the active creature and submits a drop at
 * the released screen position.
 */
public class DrillBombWeapon extends Behaviour {

    private final Player player;
    private final GameTextures assets;

    public DrillBombWeapon(Player player) {
        this.player = player;
        this.assets = player.context.game.atlas;
    }

    @Override
    public void update(float delta) {
    }

    @Override
    public void render(SpriteBatch batch) {

        Swimmer current = player.getCurrent();

        // With no current creature nothing is drawn, and there is no error.
        if (current == null) return;

        float x = current.posX;
        float y = current.posY;

        // A positive speed draws the radio as it is. Zero or negative speed draws it through
        // drawFlipped instead.
        if (current.getSpeed() > 0) {
            batch.draw(assets.radio, x, y, 0.18135001f, 0.123225f);
        } else {
            batch.drawFlipped(assets.radio, x, y, 0.18135001f, 0.123225f, false, true);
        }

    }

    @Override
    public boolean onTouchDown(Vector2 v) {
        // Touch down returns false and drags return true. Only onTouchUp queues anything.
        return false;
    }

    @Override
    public boolean onTouchDragged(Vector2 v) {
        return true;
    }

    /**
     * Only target.x is sent, so the drop height does not come from the touch. The command is
     * stamped with the player's next frame.
     */
    @Override
    public boolean onTouchUp(Vector2 v) {
        long time = player.getNextFrame();

        // The aux button's timer step goes with the command as its power value.
        float power = player.timeline.auxButton.timerStep;

        // The touch is converted through the viewport, so the command carries a world x and not a
        // screen x.
        Vector2 target = player.context.viewport.screenToWorld(v.x, v.y);

        CommandTypes.DropDrillBomb command = new CommandTypes.DropDrillBomb(time, target.x, power);
        player.addCommand(command);
        Log.d("DrillBombWeapon", "Screen x=" + v.x + "World x=" + target.x);

        // The aim is finished and the tool cleared, so the shot ends after this one release.
        if (callback != null) {
            callback.onComplete();
        }

        // The popup is cleared only when one is set.
        if (player.timeline.getPopup() != null) {
            player.timeline.setPopup(null);
        }

        return true;
    }
}
