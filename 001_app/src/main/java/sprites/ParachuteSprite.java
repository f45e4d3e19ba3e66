/*
 * Plays the nine-frame teleport flash once at a fixed point for the parachute drop. update
 * advances the animation, and draw shows the current frame only while there is one. It implements
 * no actor interface, so whatever holds it calls update and draw.
 */
package sprites;

import app.command.FogLayer;
import app.command.GameTextures;
import app.geometry.FrameAnimation;
import app.geometry.SpriteBatch;

/**
 * The flash in which the unit leaves for the parachute drop; update reports false once it has
 * played.
 */
public class ParachuteSprite {
    private final FrameAnimation flash;
    private final float x;
    private final float y;

    public ParachuteSprite(GameTextures textures, float x, float y) {
        // Same frames and rate as the first teleport flash, not looping.
        this.flash = new FrameAnimation(20.0f, false, textures.teleportCenter, 0, 1, 2, 3, 4, 5, 6, 7, 8);
        this.x = x;
        this.y = y;
    }

    public boolean update(FogLayer fog, float delta) {
        flash.update(delta);
        return flash.getTexture() != null;
    }

    public void draw(SpriteBatch batch, int layer) {
        if (flash.getTexture() != null) {
            batch.draw(flash.getTexture(), x, y, 0.3f, 0.3f);
        }
    }
}
