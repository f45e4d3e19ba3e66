/*
 * Adds a countdown fuse to a thrown grenade. Each update runs the base grenade update, subtracts
 * the frame time, and explodes once no time is left. draw adds a two-digit timer above the
 * grenade. The static drawTimer is also used by the poison flask to show its own fuse.
 */
package app.effects;

import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.command.GameTextures;
import app.command.Player;
import app.command.FogLayer;

public class FusedGrenade extends ThrownGrenade {
    protected float fuseTime;
    /**
     * Taken from type.getHandY(), the same value draw uses to raise the timer.
     */
    protected float maxFuse;

    public FusedGrenade(Player owner, GrenadeType type, float x, float y, float velX, float velY, float fuseTime) {
        super(owner, type, x, y, velX, velY);
        this.fuseTime = fuseTime;
        this.maxFuse = type.getHandY();
    }

    /**
     * Draws whole seconds and tenths as two digits. Example: 2.37 shows 2 and 3. fuseTime must be
     * at least 0 and its whole part must index into timerNumbers.
     */
    public static void drawTimer(GameTextures assets, SpriteBatch g, float x, float y, float fuseTime) {
        SpriteRegion[] sprites = assets.timerNumbers;
        {
            SpriteRegion seconds = sprites[(int) fuseTime];
            // For 2.37, (int)(23.7) is 23, and 23 % 10 gives 3.
            SpriteRegion tenths = sprites[(int) (fuseTime * 10) % 10];
            final float u = 0.0375f;
            final float v = 0.05f;
            g.draw(seconds, x - 0.02f, y, u , v);
            g.draw(tenths, x + 0.02f, y, u , v);
        }
        // The dot sits between the digits, 0.015 below their centre.
        g.draw(assets.timerDot, x, y - 0.015f, 0.01875f, 0.01875f);
    }

    @Override
    public boolean update(FogLayer context, float delta) {
        // The base update's result is ignored, so only the fuse decides how long the grenade
        // lasts.
        super.update(context, delta);
        fuseTime -= delta;
        if (fuseTime > 0) {
            return true;
        }
        // Explodes on the first update where the remaining time is no longer positive, and ends
        // the grenade in the same frame.
        super.explode();
        return false;
    }

    @Override
    public void draw(SpriteBatch g, int flags) {
        super.draw(g, flags);
        // The timer is drawn above the grenade, raised by the type's weight.
        drawTimer(state.game.atlas, g, posX, posY + type.getHandY(), fuseTime);
    }
}
