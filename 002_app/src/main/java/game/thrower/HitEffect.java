/*
 * A fading sprite drawn at a point, which can be attached to a Swimmer target. With a target, the
 * constructor stores the point as an offset from the target, so each draw follows the target's
 * current position. update advances the fade and reports the effect as expired once the fade is
 * done, and draw uses the fade value as alpha.
 */
package game.thrower;

import game.helmet.Swimmer;

import app.geometry.SpriteRegion;
import app.geometry.SpriteBatch;

import app.command.FogLayer;
import app.command.Entity;

import tween.ColorStop;
import tween.Tween;

public class HitEffect implements Entity {

    private final Tween fade;
    private final SpriteRegion sprite;
    private final Swimmer target;
    private final float ox, oy;

    public HitEffect(SpriteRegion sprite, Swimmer target, float x, float y, float fadeout) {
        this.sprite = sprite;
        this.target = target;
        // With no target, ox and oy are absolute coordinates.
        if (target != null) {
            ox = x - target.posX;
            oy = y - target.posY;
        } else {
            ox = x;
            oy = y;
        }
        fade = new ColorStop(fadeout, 0, 1);
    }

    @Override
    public boolean update(FogLayer landscape, float dt) {
        fade.advance(dt);
        return !fade.isDone();
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        // Alpha is reset to 1 afterwards, so later draws are not faded.
        batch.setTintAlpha(fade.value());
        if (target != null) {
            // The sprite is drawn at a fixed size of 0.255 by 0.255.
            batch.draw(sprite, target.posX + ox, target.posY + oy, 0.255f, 0.255f);
        } else {
            batch.draw(sprite, ox, oy, 0.255f, 0.255f);
        }
        batch.setTintAlpha(1);
    }

    @Override
    public boolean isDone2() {
        return true;
    }

}
