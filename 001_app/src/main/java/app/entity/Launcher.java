/*
 * Runs one bombing pass with a Door plane. After each launch(), one Bomb is dropped at the doors
 * as soon as they finish opening, and the doors close again. The pass ends when the turn runs out
 * with no drop pending. It also ends when count is no longer positive, the doors are closed and
 * the sped-up plane has passed an edge.
 */
package app.entity;

import app.command.Entity;
import app.command.FogLayer;
import app.command.Player;
import app.geometry.SpriteBatch;

public class Launcher implements Entity {

    private final Player host;
    private final Door door;

    private int count;
    private boolean launched;


    public Launcher(Player owner)
    {
        host = owner;
		door = new Door(host.context, -1f, 2.7f, 1.5f);
		count = 3;
		launched = false;
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    public boolean isDoorClosed() {
        return door.getState() == Door.DoorState.CLOSED;
    }

    /**
     * Setting launched keeps a turn that expires mid-drop from ending the pass; door.open() does
     * nothing unless the doors are closed.
     */
    public void launch(int bombs) {
        count = bombs;
        door.open();
        launched = true;
    }

    @Override
    public boolean update(FogLayer grid, float tick) {
        door.update(grid, tick);
        if (door.getState() == Door.DoorState.OPEN) {
            float x = door.posX + door.direction * 0.09f;
            float y = door.posY + (-0.125f);

            Bomb bomb = new Bomb(host, x, y);
            host.context.addHandler(9, bomb);

            // Closing at once moves the door out of OPEN, so one launch yields one bomb.
            door.close();
            launched = false;
        }
        if (count > 0) {
            if (host.context.isTurnExpired() && !launched) {
                host.context.viewport.setZoomTimer(0f);
                host.context.game.sounds.jet.stop();
                return false;
            }
        } else if (door.getState() == Door.DoorState.CLOSED) {
			door.speed = 3.5f;
            // Door.update leaves posX past the edge on the tick it turns, so this test catches the
            // overshoot before the plane flies back.
            if (door.posX > 6.045f || door.posX <= -1.445f) {
                host.context.game.sounds.jet.stop();
				host.context.viewport.setZoomTimer(5f);
                return false;
            }
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int depth) {
        door.draw(batch, depth);
    }

    public float getDoorDirection() {
        return door.direction;
    }

    public float getDoorX() {
        return door.posX;
    }
}
