package app.game.weapons;

import game.weapons.Countdown;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.MatchScreen;
import app.geometry.FrameAnimation;
import app.geometry.SpriteBatch;
import app.geometry.Texture;

/**
 * Blaster terrain hit animation.
 */
public class BlasterHit implements Entity {
    // Animation configuration:
    private static final float FPS = 20.0f;
    // Radius of the crack left in the fog.
    private static final float RADIUS = 0.022499999f;

    private final MatchScreen owner;
    private final FrameAnimation animation;
    private final float x, y;
    private final float angle;

    // Delay before the crack is applied to the fog.
    private float lifeTimer;

    public BlasterHit(MatchScreen owner, float x, float y, float angle) {
        this.owner = owner;
        final GameTextures assets = owner.game.atlas;
        animation = new FrameAnimation(FPS, false, assets.blasterHit,
                0, 1, 2, 3, 4, 5, 6, 7);
        this.x = x;
        this.y = y;
        this.angle = angle;
        // The crack is applied 0.05 s after the hit.
        lifeTimer = 0.05f;
        // Each hit also registers a one-second Countdown with the world.
        owner.addHandler(9, new Countdown(1.0f));
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    /**
     * Update the state of this actor given the elapsed time.
     *
     * @return true if it should continue to exist or false if it should be removed from the system.
     */
    @Override
    public boolean update(FogLayer layer, float dt) {
        animation.update(dt);
        if (lifeTimer > 0) {
            lifeTimer -= dt;
            // Only the update that crosses zero applies the crack, so reveal runs at most once.
            if (lifeTimer <= 0) {
                final Texture crackE = owner.game.atlas.crackE;
                layer.reveal(x, y, RADIUS, crackE, 2.5f);
            }
        }
        // Eight frames at 20 FPS last about 0.4 s. The hit lives for as long as the animation
        // yields a frame.
        return animation.getTexture() != null;
    }

    /**
     * Draw yourself into the SpriteBatch object.
     */
    @Override
    public void draw(SpriteBatch batch, int tag) {
        batch.drawRotated(animation.getTexture(), x, y, 0.18f, 0.18f, angle);
    }
}
