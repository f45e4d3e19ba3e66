package app.game.weapons;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.geometry.FrameAnimation;
import app.geometry.SpriteBatch;

/**
 * Blaster terrain ricochet animation.
 */
public class BlasterRicochet implements Entity {
    // Animation configuration:
    private static final float FPS = 20.0f;

    private final FrameAnimation animation;
    private final float x, y;
    private final float angle;

    /**
     * The angle is drawn as given. BlasterShot passes its flight angle plus 180, so the spark
     * faces back along the path.
     */
    public BlasterRicochet(GameTextures assets, float x, float y, float angle) {
        animation = new FrameAnimation(FPS, false,
                assets.blasterRicochet,
                0, 1, 2, 3, 4, 5);
        this.x = x;
        this.y = y;
        this.angle = angle;
    }

    @Override
    public boolean isDone2() {
        return false;
    }

    /**
     * Update the state of this actor given the elapsed time.
     *
     * @return true if it should continue to exist or false if it should be removed from the system.
     */
    @Override
    public boolean update(FogLayer layer, float dt) {
        animation.update(dt);
        // Six frames at 20 FPS: the ricochet is removed about 0.3 s after creation, once no frame
        // is returned.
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
