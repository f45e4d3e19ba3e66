/*
 * Draws the chemo helmet with one centered hit circle and only a front sprite, and adds a lifebuoy
 * while jumping. getSpawnOffset returns a zero offset for poison damage and a jumpHeight offset
 * for every other type.
 */
package game.helmet;

import app.command.Circle;
import app.command.GameTextures;
import app.command.SkinColor;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

public class ChemoHelmet extends BaseUnit {
    private static final Circle[] HITBOXES = {
        new Circle(0f, 0f, 0.07265625f)
    };

    private final SpriteRegion frontSprite;
    private final GameTextures sprites;

    public ChemoHelmet(GameTextures sprites, SkinColor side) {
        super(InfantryClass.CHEMO, side, HITBOXES);
        this.sprites = sprites;
        if (side == SkinColor.GREEN)
            frontSprite = sprites.helmetChemoGreen;
        else
            frontSprite = sprites.helmetChemoBlue;
    }

    @Override
    public void drawBack(SpriteBatch ui, float dir, float x, float y, float a, float mx, float my, boolean jump) {
        // There is no helmet back sprite, so the back layer draws only the lifebuoy and only while
        // jumping.
        if (jump) {
            if (dir >= 0) {
                // x - -0.01f is x + 0.01 when facing right, while the mirrored branch uses x -
                // 0.01, so the lifebuoy moves to the opposite side.
                ui.drawRotated(sprites.lifebuoyBack, x - -0.01f, y - 0.06f, DEFAULT_SIZE.scaleX * mx, DEFAULT_SIZE.scaleY * my, -a);
            } else {
                ui.drawFlippedRotated(sprites.lifebuoyBack, x + -0.01f, y - 0.06f, DEFAULT_SIZE.scaleX * mx, DEFAULT_SIZE.scaleY * my, false, true, a);
            }
        }
    }

    @Override
    public void drawFront(SpriteBatch ui, float dir, float x, float y, float a, float mx, float my, boolean jump) {
        if (dir >= 0) {
            ui.drawRotated(frontSprite, x, y, 0.2325f * mx, 0.2325f * my, -a);
            if (jump) {
                ui.drawRotated(sprites.lifebuoyFront, x - -0.01f, y - 0.06f, DEFAULT_SIZE.scaleX * mx, DEFAULT_SIZE.scaleY * my, -a);
            }
        } else {
            ui.drawFlippedRotated(frontSprite, x, y, 0.2325f * mx, 0.2325f * my, false, true, a);
            if (jump) {
                ui.drawFlippedRotated(sprites.lifebuoyFront, x + -0.01f, y - 0.06f, DEFAULT_SIZE.scaleX * mx, DEFAULT_SIZE.scaleY * my, false, true, a);
            }
        }
    }

    @Override
    public Offset getSpawnOffset(DamageType damageType, float jumpHeight) {
        // Calling equals on the constant sends a null damageType down the jumpHeight path instead
        // of throwing.
        if (DamageType.POISON.equals(damageType)) {
            return new Offset(0, 0);
        }
        return new Offset(0, jumpHeight);
    }
}
