/*
 * Counts down three mines and queues a DropMine command for the next frame on each tap. It reports
 * completion through callback on the first tap and closes the popup after the third.
 */
package app.mines;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.controls.ControlsBehaviour;

/**
 * Holds a mine; each tap lays one under the unit, up to three. The move buttons stay, so the unit
 * can walk on between mines.
 */
public class MineWeapon extends ControlsBehaviour {
    private int left;

    public MineWeapon(Player owner) {
        super(owner);
        this.left = 3;
    }

    @Override
    public void render(SpriteBatch batch) {
        drawCarried(batch, assets.mines[0], 0.08f, -0.02f, 0.1f, 0.05f);
    }

    @Override
    public boolean onTouchUp(Vector2 position) {
        // Taps with no current unit or no mines left are consumed without effect.
        if (owner.getCurrent() == null || left <= 0) {
            return true;
        }
        owner.addCommand(new CommandTypes.DropMine(owner.getNextFrame()));
        // The first mine uses up the weapon; the other two come with it.
        if (left == 3 && callback != null) {
            callback.onComplete();
        }
        left--;
        if (left == 0) {
            owner.timeline.setPopup(null);
        }
        return true;
    }
}
