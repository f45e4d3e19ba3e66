/*
 * Models a placed stick of dynamite. Each update advances its fuse animation and lowers it at 1
 * unit per second until a small circle just below it meets the terrain grid. It also counts down
 * from 5. When the count reaches zero it adds an explosion handler with key 11 and returns false.
 * draw shows the remaining time as two digits above the stick. The constructor starts a fading
 * dynamite sound under the same key.
 */
package app.dynamite;

import app.geometry.FrameAnimation;
import app.geometry.SpriteRegion;
import app.geometry.SpriteBatch;
import app.effects.ExplosionEffect2;

import app.command.FadeOutEffect;
import app.command.GameTextures;
import app.command.SizedActor;
import app.command.MatchScreen;
import app.command.FogLayer;

/**
 * Placed dynamite that falls until it rests on terrain and explodes after its countdown.
 */
public class DynamiteProjectile
        implements SizedActor {

    private final MatchScreen game;
    private final GameTextures assets;
    private final FrameAnimation fuseAnim;
    /**
     * Only the sign of this value is read, to choose plain or flipped drawing.
     */
    private final float startDelay;

    private float x, y;
    private float timeLeft;

    public DynamiteProjectile(MatchScreen game, float x, float y, float startDelay) {
        this.game = game;
        this.assets = game.game.atlas;
        this.startDelay = startDelay;
        // Looping fuse animation over frames 1 and 2 of the dynamite sprites.
        this.fuseAnim = new FrameAnimation(10.0f, true, assets.dynamite, 1, 2);

        this.x = x;
        this.y = y;
        // render indexes the digit table with the integer part, so this has to stay below 10.
        this.timeLeft = 5.0f;
        // The sound fade is built with 4.0 and 1.0 and added once, at placement.
        FadeOutEffect fadeEntity = new FadeOutEffect(game.game.sounds.dynamite, 4.0f, 1.0f);
        game.addHandler(11, fadeEntity);
    }

    @Override
    public boolean update(FogLayer ctx, float dt) {
        fuseAnim.update(dt);

        // Fall until the fuse rests on something
        if (!ctx.grid.intersectsCircle(x, y - 0.03f, 0.0499375f)) {
            // The fall speed is constant. A 0.016 s frame lowers the stick by 0.016.
            y -= 1.0f * dt;
        }

        timeLeft -= dt;
        // Returning false after adding the explosion removes the fuse.
        if (timeLeft <= 0) {
            ExplosionEffect2 effect =
                    new ExplosionEffect2(game, x, y, 50.0f, 1.0f, (int)50.0f);
            game.addHandler(11, effect);
            return false;
        }

        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int pass) {
        // Example: a timeLeft of 3.47 shows 3 and 4. The first index is 5 only before the first
        // update.
        SpriteRegion first = assets.timerNumbers[(int) timeLeft];
        // For 3.47, (int)(34.7) is 34, and 34 % 10 gives the tenths digit 4.
        SpriteRegion second = assets.timerNumbers[(int) (timeLeft * 10.0f) % 10];
        batch.draw(first, x - 0.02f, y + 0.1f, 0.0375f, 0.05f);
        batch.draw(second,  x + 0.02f, y + 0.1f, 0.0375f, 0.05f);
        // The dot is centred between the two digits, 0.015 lower.
        batch.draw(assets.timerDot, x, y + 0.1f - 0.015f, 0.01875f, 0.01875f);

        // A positive startDelay draws the sprite as is, and any other value draws it flipped.
        if (startDelay > 0) {
            batch.draw(fuseAnim.getTexture(), x, y, 0.099875f, 0.20825f);
        } else {
            batch.drawFlipped(fuseAnim.getTexture(), x, y, 0.099875f, 0.20825f, false, true);
        }
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public boolean isDone2() {
        return true;
    }
}
