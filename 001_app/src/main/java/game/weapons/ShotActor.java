/*
 * Common base for shots. It holds the owning player, the atlas, and the position that getX and
 * getY hand to the camera. unitHit scans every player's units for contact.
 */
package game.weapons;

import app.command.GameTextures;
import app.command.Player;
import app.command.SizedActor;
import game.helmet.Swimmer;

/**
 * A shot a player has set going, at (x, y) in the world. The camera reads its position through
 * the Sized pair getX and getY, as for the other actors, and unitHit finds the
 * unit the shot meets.
 */
public abstract class ShotActor implements SizedActor {
    protected final Player owner;
    protected final GameTextures assets;
    protected float x;
    protected float y;

    protected ShotActor(Player owner) {
        this.owner = owner;
        this.assets = owner.context.game.atlas;
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getX() {
        return x;
    }

    /**
     * The first unit, in the players' order, within radius of (px, py), other than skip (null
     * skips none).
     */
    protected Swimmer unitHit(float px, float py, float radius, Swimmer skip) {
        for (Player player : owner.context.players) {
            for (Object o : player.units) {
                Swimmer unit = (Swimmer) o;
                // Contact is tested with the unit's hitsWall at the given point and radius, and
                // the first match ends the scan, so when two units overlap the one earlier in
                // context.players wins.
                if (unit != skip && unit.hitsWall(px, py, radius)) {
                    return unit;
                }
            }
        }
        return null;
    }
}
