/*
 * Draws a hat on a creature as an optional back piece and an optional front piece, placed at a
 * fixed offset from the given point and tilted with the creature's angle. drawBack and drawFront
 * share drawHat, which mirrors the offset and flips the sprite by side. setRotation advances both
 * pieces' animations once a random start delay has run out.
 */
package app.hat;

import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.menu.AnimatedIcon;

public class SwingingHat extends BadgeLayer {

    /**
     * Painted by drawBack. The single-image constructor puts its image here.
     */
    private final AnimatedIcon leftSide;
    /**
     * Painted by drawFront; it is null when the single-image constructor is used.
     */
    private final AnimatedIcon rightSide;
    private final float offsetX;
    private final float offsetY;
    /**
     * Multiplied by the scale and skewValue passed at draw time to give the sprite's width and
     * height.
     */
    private final float scaleX;
    private final float scaleY;
    private final float angleOffset;
    /**
     * Delay left before setRotation starts ticking, starting between 0 and 0.5 and reduced by each
     * delta.
     */
    private float cooldown;

    public SwingingHat(Badge badge, AnimatedIcon leftSide, AnimatedIcon rightSide, float offsetX, float offsetY, float scaleX, float scaleY, float angleOffset) {
        super(badge);
        this.leftSide = leftSide;
        this.rightSide = rightSide;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.angleOffset = angleOffset;
        this.cooldown = RandomUtil.shared.randomFloat(0.0f, 0.5f);
    }

    public SwingingHat(Badge badge, AnimatedIcon hat, float offsetX, float offsetY, float scaleX, float scaleY, float angleOffset) {
        this(badge, hat, null, offsetX, offsetY, scaleX, scaleY, angleOffset);
    }

    /**
     * The horizontal offset is multiplied by side, and the sprite is flipped when side is
     * negative. For example, with side 1, angle 10 and angleOffset -35, the offset is rotated by
     * toRadians(-10) and the sprite turns by -1 × (10 - 35) = 25.
     */
    private void drawHat(Sprite hat, SpriteBatch batch, float x, float y, float side, float angle, float scale, float skewValue) {
        float offsetSide = -side;
        float rad = GeometryUtils.toRadians(offsetSide * angle);
        batch.drawSpriteFlippedRotated(hat,
                x + GeometryUtils.rotateX(offsetX * scale * side, offsetY * skewValue, rad),
                y + GeometryUtils.rotateY(offsetX * scale * side, offsetY * skewValue, rad),
                scale * this.scaleX,
                skewValue * this.scaleY,
                false,
                side < 0,
                offsetSide * (angle + angleOffset));
    }

    @Override
    public void drawFront(SpriteBatch batch, float x, float y, float side, float angle, float scale, float skewValue) {
        if (rightSide != null) {
            drawHat(rightSide.getIcon(), batch, x, y, side, angle, scale, skewValue);
        }
    }

    @Override
    public void drawBack(SpriteBatch batch, float x, float y, float side, float angle, float scale, float skewValue) {
        if (leftSide != null) {
            drawHat(leftSide.getIcon(), batch, x, y, side, angle, scale, skewValue);
        }
    }

    @Override
    public void setRotation(float delta) {
        // Animation starts only after the random initial delay has run out
        if (cooldown > 0) {
            // The call that brings cooldown to zero or below does not tick, and the overshoot is
            // dropped: 0.3 minus a delta of 0.5 leaves -0.2, and the next call ticks with its full
            // delta.
            cooldown -= delta;
        } else {
            if (leftSide != null) {
                this.leftSide.tick(delta);
            }
            if (rightSide != null) {
                this.rightSide.tick(delta);
            }
        }
    }
}
