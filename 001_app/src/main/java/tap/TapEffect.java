/*
 * A one-shot blast entity. Its first update adds a FireMine on layer 11 and eight fragment
 * WaveEffects on layer 9 at its position, then returns false so it is removed. The velocity passed
 * to the constructor is not kept, and draw shows nothing.
 */
package tap;

import app.command.FogLayer;
import app.command.MatchScreen;
import app.command.Entity;
import app.effects.WaveEffect;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import game.weapons.FireMine;

/**
 * The tap grenade's blast: a frag explosion (50 damage, strength 60) and eight fragments thrown
 * upward, set off on the first update and then gone.
 */
public class TapEffect implements Entity {
    private final MatchScreen context;
    private final float x;
    private final float y;

    public TapEffect(MatchScreen context, float x, float y, float velX, float velY) {
        this.context = context;
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        context.addHandler(11, new FireMine(context, x, y, 50, 0.6f, 60));
        SpriteRegion bullet = context.game.atlas.frag;
        for (int j = 0; j < 8; j++) {
            // Each fragment gets a random speed between 0.7 and 1.3.
            float scaleMul = RandomUtil.alternateInstance.nextFloatInRange(0.7f, 1.3f);
            // Angles rise by π/32 per fragment, from 1.178 radians for the first to about 1.865
            // for the eighth.
            Vector2 vec = GeometryUtils.rotate(scaleMul, 0, (float) Math.PI * j / 32f + 1.1780972f);
            // The last argument grows by 0.2 per fragment, from 1.0 to 2.4.
            context.addHandler(9, new WaveEffect(context, bullet, x, y, vec.x, vec.y, 1.0f + j * 0.2f));
        }
        // Returning false on the first update means the blast is added only once.
        return false;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
    }
}
