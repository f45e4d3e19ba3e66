/*
 * A mine actor that drops under its own gravity, counts down armTimer, and then checks each frame
 * for units of other players within 0.06 of it. While armTimer is positive, isDone2 reports true
 * and the sprite stays on its first frame; after that the blink animation runs. Triggering adds a
 * FireMine handler on layer 11 and removes the mine. Falling below -0.4 removes it without one.
 */
package app.mine;

import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.command.SizedActor;
import app.geometry.FrameAnimation;
import app.geometry.SpriteBatch;
import game.helmet.Swimmer;
import game.weapons.FireMine;

/**
 * A laid mine. It drops to the ground, arms after a second and then lies in wait (no longer
 * holding up the turn) until a unit of another player comes within reach: 40 damage.
 */
public class MineProjectile implements SizedActor {
    private final Player owner;
    private final GameTextures assets;
    private final FrameAnimation blink;
    private float x;
    private float y;
    private float velY;
    private float armTimer;

    public MineProjectile(Player owner, float x, float y) {
        this.owner = owner;
        this.assets = owner.context.game.atlas;
        this.blink = new FrameAnimation(4.0f, true, assets.mines, 0, 1, 2, 3);
        this.x = x;
        this.y = y;
        this.armTimer = 1.0f;
    }

    @Override
    public boolean isDone2() {
        return armTimer > 0;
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
    public boolean update(FogLayer fog, float delta) {
        // Falls until it rests on terrain; ground taken away under it lets it fall again.
        if (!fog.grid.intersectsCircle(x, y - 0.02f, 0.02f)) {
            // Gravity is 2.4 per second squared. velY resets to 0 whenever the mine rests, so each
            // new fall starts from rest.
            velY += -2.4f * delta;
            y += velY * delta;
            if (y < -0.4f) return false;
        } else {
            velY = 0;
        }
        // The fall runs before the timer, so an unarmed mine still drops.
        if (armTimer > 0) {
            armTimer -= delta;
            return true;
        }
        blink.update(delta);
        for (Player player : owner.context.players) {
            // The owner's own units never set it off.
            if (player == owner) continue;
            for (Object o : player.units) {
                Swimmer unit = (Swimmer) o;
                if (unit.hitsWall(x, y, 0.06f)) {
                    owner.context.addHandler(11, new FireMine(owner.context, x, y, 40, 60));
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        batch.draw(armTimer > 0 ? assets.mines[0] : blink.getTexture(), x, y, 0.1f, 0.05f);
    }
}
