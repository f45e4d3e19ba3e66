package game.thrower;

import app.creature.Creature;

import app.geom.Sprite;
import app.geom.SpriteBatch;

import game.Landscape;
import game.Splash;

import tween.ColorStop;
import tween.Tween;

public class HitEffect implements Splash {

    private final Tween fade;
    private final Sprite sprite;
    private final Creature target;
    private final float ox, oy;

    /**
     * With a target, the effect stores its offset from the target so it follows the creature.
     * Without one, the position is absolute.
     */
    public HitEffect(Sprite sprite, Creature target, float x, float y, float fadeout) {
        this.sprite = sprite;
        this.target = target;
        if (target != null) {
            ox = x - target.x;
            oy = y - target.y;
        } else {
            ox = x;
            oy = y;
        }
        // Fades from an alpha of fadeout down to 0 over one second. The disc passes 1 on a
        // creature hit and distance / 4 on terrain.
        fade = new ColorStop(fadeout, 0, 1);
    }

    @Override
    public boolean update(Landscape landscape, float dt) {
        fade.advance(dt);
        return !fade.isDone();
    }

    @Override
    public void render(SpriteBatch batch, int layer) {
        batch.setAlpha(fade.value());
        if (target != null) {
            batch.drawSprite(sprite, target.x + ox, target.y + oy, 0.255f, 0.255f);
        } else {
            batch.drawSprite(sprite, ox, oy, 0.255f, 0.255f);
        }
        batch.setAlpha(1);
    }

    @Override
    public boolean isFinished() {
        return true;
    }

}
