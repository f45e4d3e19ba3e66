/*
 * Draws a dynamite stick and hand next to the current swimmer, with a fixed timer readout above
 * them. A tap queues a drop of that dynamite for the next frame. Each render call reads the
 * current creature from the owner and does nothing when there is none. onTouchDown adds a
 * DropDynamite command that carries the creature's speed, fires the optional callback and then
 * clears the timeline popup. The update, drag and release handlers have no effect.
 */
package app.dynamite;

import game.helmet.Swimmer;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;

import app.command.CommandTypes;
import app.command.GameTextures;
import app.command.Player;
import game.weapons.Behaviour;

public class DynamiteWeapon extends Behaviour {

    private final Player owner;
    private final GameTextures assets;

    public DynamiteWeapon(Player owner) {
        this.owner = owner;
        this.assets = owner.context.game.atlas;
    }

    @Override
    public void update(float dt) {
    }

    @Override
    public void render(SpriteBatch batch) {
        Swimmer creature = owner.getCurrent();
        if (creature == null) return;
        // The stick leads along the direction of motion by 0.08 of the speed. For example, a speed
        // of 2 puts it 0.16 to the right of posX, and a speed of -2 puts it 0.16 to the left.
        float x = creature.posX + creature.getSpeed() * 0.08f;
        float y = creature.posY + 0.03f;
        // A fixed preview of 5.0 (digits 5 and 0), the same value DynamiteProjectile starts counting
        // from.
        SpriteRegion first = assets.timerNumbers[(int) 5.0f];
        SpriteRegion second = assets.timerNumbers[
                (int) 50.0f % 10
                ];
        // The two digits sit 0.02 either side of x and 0.1 above y. The dot between them is
        // lowered a further 0.015.
        batch.draw(first,  x - 0.02f, 0.1f + y, 0.0375f, 0.05f);
        batch.draw(second,  x + 0.02f, 0.1f + y, 0.0375f, 0.05f);
        batch.draw(assets.timerDot, x, 0.1f + y - 0.015f, 0.01875f, 0.01875f);
        // The sign of the speed chooses how the stick is drawn. A positive speed draws it as is,
        // and a zero or negative speed draws it with the second flip flag set.
        if (creature.getSpeed() > 0) {
            batch.draw(assets.dynamite[0], x, y, 0.099875f, 0.20825f);
            batch.draw(assets.dynamiteHand, x, y - 0.053f, 0.13175f, 0.085f);
        } else {
            batch.drawFlipped(assets.dynamite[0], x, y, 0.099875f, 0.20825f, false, true);
            batch.drawFlipped(assets.dynamiteHand, x, y - 0.053f, 0.13175f, 0.085f, false, true);
        }

    }

    @Override
    public boolean onTouchDown(Vector2 pos) {
        Swimmer creature = owner.getCurrent();
        if (creature == null) return false;
        // The drop is stamped with the owner's next frame, not the current one, and the current
        // speed goes with it.
        long nextFrame = owner.getNextFrame();
        owner.addCommand(
                new CommandTypes.DropDynamite(nextFrame, creature.getSpeed())
        );
        if(callback != null) callback.onComplete();
        // Clears the timeline's popup after the drop, so a further tap does nothing through this
        // tool.
        if (owner.timeline.getPopup() != null) {
            owner.timeline.setPopup(null);
        }

        // Returns false even after the command is queued, so the tap is reported as not consumed.
        return false;
    }

    @Override
    public boolean onTouchDragged(Vector2 pos) {
        return false;
    }

    @Override
    public boolean onTouchUp(Vector2 pos) {
        return false;
    }
}
