package app.grenade;

import app.geom.SpriteBatch;
import app.geom.Sprite;
import game.GameTextures;
import game.Track;
import game.UpdateContext;

public class TimedGrenade extends Grenade {
    protected float fuseTime;
    protected float maxFuse;

    public TimedGrenade(Track owner, GrenadeType type, float x, float y, float velX, float velY, float fuseTime) {
        super(owner, type, x, y, velX, velY);
        this.fuseTime = fuseTime;
        this.maxFuse = type.getWeight();
    }

    /**
     * Draws whole seconds and tenths as two digits. Example: 2.37 shows 2 and 3. fuseTime must be
     * at least 0 and its whole part must index into timerNumbers.
     */
    public static void drawTimer(GameTextures assets, SpriteBatch g, float x, float y, float fuseTime) {
        Sprite[] sprites = assets.timerNumbers;
        {
            Sprite seconds = sprites[(int) fuseTime];
            Sprite tenths = sprites[(int) (fuseTime * 10) % 10];
            final float u = 0.0375f;
            final float v = 0.05f;
            g.drawSprite(seconds, x - 0.02f, y, u , v);
            g.drawSprite(tenths, x + 0.02f, y, u , v);
        }
        g.drawSprite(assets.timerDot, x, y - 0.015f, 0.01875f, 0.01875f);
    }

    @Override
    public boolean update(UpdateContext context, float delta) {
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
    public void render(SpriteBatch g, int flags) {
        super.render(g, flags);
        // The timer is drawn above the grenade, raised by the type's weight.
        drawTimer(world.game.textures, g, x, y + type.getWeight(), fuseTime);
    }
}
