/*
 * Draws one badge sprite attached to a body: the caller passes an origin, facing sign, rotation
 * and scale, and the layer places its sprite at a scaled, mirrored and rotated offset from that
 * origin. Back and front sprites come from separate Updatable animations, either of which may be
 * null, and update advances them only once a short random start delay has run out.
 */
package app.badge;

import app.game.Updatable;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

public class SpriteLayer extends BadgeLayer {
    /**
     * Offset from the origin as fractions of the caller's scale; baseWidth and baseHeight below
     * set the drawn size instead.
     */
    private final float scaleX;
    private final float scaleY;
    private final float baseWidth;
    private final float baseHeight;
    private float delayTimer;
    private final float angleOffset;
    private final Updatable backAnimation;
    private final Updatable frontAnimation;

    public SpriteLayer(BadgeDefinition definition, Updatable backAnimation, Updatable frontAnimation, float scaleX, float scaleY, float baseWidth, float baseHeight, float angleOffset) {
        super(definition);
        this.backAnimation = backAnimation;
        this.frontAnimation = frontAnimation;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        this.angleOffset = angleOffset;
        // The random start delay keeps layers built at the same moment from animating in lockstep.
        this.delayTimer = RandomUtil.defaultInstance.nextFloatInRange(0.0f, 0.5f);
    }

    public SpriteLayer(BadgeDefinition definition, Updatable animation, float scaleX, float scaleY, float baseWidth, float baseHeight, float angleOffset) {
        // The single animation becomes the back one, so drawFront draws nothing for layers built
        // this way, which is every layer BadgeType creates.
        this(definition, animation, null, scaleX, scaleY, baseWidth, baseHeight, angleOffset);
    }

    // backY acts as the facing sign: it scales the offset and flips the sprite when negative
    private void drawSprite(SpriteRegion sprite, SpriteBatch batch, float backX, float x, float backY, float rotation, float scaleX, float scaleY) {
        // With caller scale 0.02, offsets (-0.005, 0.040) and backY 1, the local offset is
        // (-0.0001, 0.0008) before rotation and the width is 0.02 times baseWidth; with backY -1
        // the x offset and the rotation sign both flip.
        float unrotation = GeometryUtils.toRadians(-backY * rotation);
        float offsetX = backX + GeometryUtils.rotatedX(this.scaleX * scaleX * backY, this.scaleY * scaleY, unrotation);
        float offsetY = x + GeometryUtils.rotatedY(this.scaleX * scaleX * backY, this.scaleY * scaleY, unrotation);
        batch.drawFlippedRotated(sprite, offsetX, offsetY, scaleX * baseWidth, scaleY * baseHeight, false, backY < 0.0f, -backY * (rotation + angleOffset));
    }

    @Override
    public void drawFront(SpriteBatch batch, float backX, float x, float backY, float rotation, float scaleX, float scaleY) {
        if(frontAnimation != null) {
            drawSprite(frontAnimation.getTexture(), batch, backX, x, backY, rotation, scaleX, scaleY);
        }
    }

    @Override
    public void drawBack(SpriteBatch batch, float backX, float x, float backY, float rotation, float scaleX, float scaleY) {
        if(backAnimation != null) {
            drawSprite(backAnimation.getTexture(), batch, backX, x, backY, rotation, scaleX, scaleY);
        }
    }

    @Override
    public void update(float deltaTime) {
        // The update on which the timer reaches zero or below still skips the animations, and the
        // overshoot is dropped: with a 0.3 delay and steps of 0.2 it goes to 0.1, then -0.1, and
        // only the third update advances.
        if(delayTimer > 0.0f) {
            delayTimer -= deltaTime;
        } else {
            if(backAnimation != null) {
                backAnimation.update(deltaTime);
            }
            if(frontAnimation != null) {
                frontAnimation.update(deltaTime);
            }
        }
    }
}
