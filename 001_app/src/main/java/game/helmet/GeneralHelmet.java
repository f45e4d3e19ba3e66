/*
 * Draws the general helmet with three hit circles and side-specific front and back sprites, and
 * adds a lifebuoy while jumping. At each turn it adds one to every Swap slot in the player's grid
 * menu. It adds no weapon names.
 */
package game.helmet;

import app.command.Circle;
import app.command.GameTextures;
import app.command.Player;
import app.command.SkinColor;
import app.command.WeaponMenu.WeaponSlot;
import app.game.Selectable;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

public class GeneralHelmet extends BaseUnit {
    /**
     * These match the chief helmet's circles, except the third sits at y 0.03 with radius 0.058125
     * instead of y 0.04 and radius 0.06975.
     */
    private static Circle[] HITBOXES = {
        new Circle(-0.005f, 0f, 0.058125f),
        new Circle(0.03f, 0.07f, 0.04f),
        new Circle(-0.01f, 0.03f, 0.058125f)
    };

    private final SpriteRegion frontSprite, backSprite;
    private final GameTextures sprites;

    public GeneralHelmet(GameTextures sprites, SkinColor side) {
        super(InfantryClass.GENERAL, side, HITBOXES);
        this.sprites = sprites;
        // The comparison is by reference, so any other side, including null, gets the blue
        // sprites.
        if (side == SkinColor.GREEN) {
            frontSprite = sprites.helmetGreenGeneralFront;
            backSprite = sprites.helmetGeneralBackGreen;
        } else {
            frontSprite = sprites.helmetBlueGeneralFront;
            backSprite = sprites.helmetGeneralBackBlue;
        }
    }

    @Override
    public void onTurn(Player player) {
        // Each WeaponSlot named Swap gains one per call, and equals on the constant tolerates a
        // null name.
        for (Selectable icon : player.timeline.gridMenu.widgets) {
            if (icon instanceof WeaponSlot) {
                WeaponSlot slot = (WeaponSlot) icon;
                if ("Swap".equals(slot.weapon.name)) {
                    slot.adjustCount(1);
                }
            }
        }
    }

    @Override
    public void drawBack(SpriteBatch ui, float dir, float x, float y, float a, float mx, float my, boolean jump) {
        // Facing right puts the lifebuoy at x - 0.018 with angle -a. Facing left mirrors it to x +
        // 0.018 with angle a, and both sit 0.043 below.
        if (dir >= 0) {
            // The lifebuoy back is drawn first so the helmet back covers it.
            if (jump) {
                ui.drawRotated(sprites.lifebuoyBack, x - 0.018f, y - 0.043f, DEFAULT_SIZE.scaleX * mx, DEFAULT_SIZE.scaleY * my, -a);
            }
            ui.drawRotated(backSprite, x, y, 0.2325f * mx, 0.2325f * my, -a);
        } else {
            if (jump) {
                ui.drawFlippedRotated(sprites.lifebuoyBack, x + 0.018f, y - 0.043f, DEFAULT_SIZE.scaleX * mx, DEFAULT_SIZE.scaleY * my, false, true, a);
            }
            ui.drawFlippedRotated(backSprite, x, y, 0.2325f * mx, 0.2325f * my, false, true, a);
        }
    }

    @Override
    public void drawFront(SpriteBatch ui, float dir, float x, float y, float a, float mx, float my, boolean jump) {
        if (dir >= 0) {
            // In the front layer the helmet comes first and the lifebuoy front is drawn over it.
            ui.drawRotated(frontSprite, x, y, 0.2325f * mx, 0.2325f * my, -a);
            if (jump) {
                ui.drawRotated(sprites.lifebuoyFront, x - 0.018f, y - 0.043f, DEFAULT_SIZE.scaleX * mx, DEFAULT_SIZE.scaleY * my, -a);
            }
        } else {
            ui.drawFlippedRotated(frontSprite, x, y, 0.2325f * mx, 0.2325f * my, false, true, a);
            if (jump) {
                ui.drawFlippedRotated(sprites.lifebuoyFront, x + 0.018f, y - 0.043f, DEFAULT_SIZE.scaleX * mx, DEFAULT_SIZE.scaleY * my, false, true, a);
            }
        }
    }
}
