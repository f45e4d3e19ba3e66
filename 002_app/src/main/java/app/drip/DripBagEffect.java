/*
 * A healing splash drawn as a drip bag beside the current creature: construction plays the heal
 * sound and starts a 3.4 second budget, updates raise the creature's oxygen target while spending
 * that budget, and renders draw a fluid level that falls as it runs out.
 */
package app.drip;

import app.creature.Creature;
import app.geom.Sprite;
import app.geom.SpriteBatch;

import game.GameTextures;
import game.Landscape;
import game.Splash;
import game.Track;

public class DripBagEffect implements Splash {

    private final Track context;
    private final GameTextures atlas;
    private final Sprite fluid;
    private float remaining;

    private int tick;

    public DripBagEffect(Track world) {
        context = world;
        atlas = world.owner.resources.textures;
        fluid = world.skin.getSprite(atlas);
        remaining = 3.4f;
        tick = 0;
        world.owner.resources.sounds.heal.play();
    }

    @Override
    public boolean update(Landscape l, float delta) {
        Creature c = context.getCurrent();
        if (c == null)
            return false;
        // The oxygen target rises by 1 on every fourth update, capped at the creature's max
        // oxygen, because tick counts 1, 2, 3 and then resets.
        if (tick < 3) {
            tick += 1;
        } else {
            c.oxygen.target = Math.min(c.oxygen.target + 1, c.physics.stats.getMaxOxygen());
            tick = 0;
        }
        remaining -= delta;
        return remaining > 0;
    }

    @Override
    public void render(SpriteBatch g2d, int alpha) {
        if (context.recorder.getPending() != null) {
            context.recorder.setPending(null);
        }
        Creature c = context.getCurrent();
        if (c == null)
            return;
        float wx = c.x - c.getFacing() * 0.11f;
        float wy = c.y + 0.07f;
        float face = c.getFacing();
        float w = 0.15345f;
        float h = 0.262725f;
        if (face > 0) {
            g2d.drawSprite(atlas.dripbag, wx, wy, w, h);
        } else {
            g2d.drawSpriteFlipped(atlas.dripbag, wx, wy, w, h, false, true);
        }
        // Fill falls linearly from 0.75 when remaining is 3.4 to 0.5 at zero; with remaining at
        // 1.7 it is 0.625.
        float fill = remaining * 0.25f / 3.4f + 0.5f;
        this.fluid.vOffset = 1.0f - fill;
        this.fluid.vScale = fill;
        h *= fill;
        // 0.1313625 is half the bag's full height, so the fluid's bottom edge sits on the bag's
        // bottom and its centre is half the scaled height above it.
        wy = wy - 0.1313625f + h / 2;
        if (face > 0) {
            g2d.drawSprite(fluid, wx, wy, w, h);
        } else {
            g2d.drawSpriteFlipped(fluid, wx, wy, w, h, false, true);
        }
    }

    @Override
    public boolean isFinished() {
        return true;
    }
}
