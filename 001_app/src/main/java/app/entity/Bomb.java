/*
 * A bomb that falls straight down each update. When it touches a unit or terrain within a small
 * radius, it hands off to a BombExplosion handler and ends; it ends without exploding once it
 * drops below y = -0.3.
 */
package app.entity;

import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.command.SizedActor;
import app.geometry.SpriteBatch;
import game.airstrike.BombExplosion;
import game.helmet.Swimmer;

public class Bomb implements SizedActor {

    private final Player host;
    private final GameTextures assets;

    /**
     * Units per unit of tick, negative so y decreases; with tick 0.5 the bomb drops 0.9.
     */
    private final float fallSpeed;

    private float x, y;

    public Bomb(Player owner, float x, float y) {
        host = owner;
        assets = host.context.game.atlas;

        this.x = x;
        this.y = y;

        this.fallSpeed = -1.8f;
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


    @Override
    public boolean update(FogLayer grid, float tick) {
        // It moves before the checks, so collision is tested at the new position. Both exits
        // return false, ending the bomb. The off-screen test runs first, so a bomb below -0.3
        // never explodes.
        y += fallSpeed * tick;
		float r = 0.04f;
        Swimmer target = host.findUnitAt(x, y, r);
        if (y < -0.3f) {
            return false;
        }
        if (target != null || grid.grid.intersectsCircle(x, y, r)) {
            BombExplosion airStrike = new BombExplosion(host.context, x, y, 20f, 15);
            host.context.addHandler(11, airStrike);
            return false;
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int depth) {
        batch.draw(assets.redBomb, x, y, 0.08f, 0.15f);
    }
}
