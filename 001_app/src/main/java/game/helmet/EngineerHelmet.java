/*
 * Draws the engineer helmet with one hit circle, a side-specific front sprite and a back sprite
 * shared by both sides, and adds a lifebuoy while jumping. At each turn it adds one to every Rat
 * bomb, Dynamite and Girders slot in the player's grid menu. It adds no weapon names.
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

public class EngineerHelmet extends BaseUnit {
    private static final Circle[] HITBOXES = {
        new Circle(-0.005f, 0.0175f, 0.07265625f)
    };

    private final SpriteRegion frontSprite, backSprite;
    private final GameTextures sprites;

    public EngineerHelmet(GameTextures sprites, SkinColor side) {
        super(InfantryClass.ENGINEER, side, HITBOXES);
        this.sprites = sprites;
        if (side == SkinColor.GREEN)
            frontSprite = sprites.helmetEngineerGreenFront;
        else
            frontSprite = sprites.helmetEngineerBlueFront;
        // The back sprite does not depend on the side.
        backSprite = sprites.helmetEngineerBack;
    }

    @Override
    public void onTurn(Player player) {
        for (Selectable icon : player.timeline.gridMenu.widgets) {
            if (icon instanceof WeaponSlot) {
                WeaponSlot slot = (WeaponSlot) icon;
                // A switch on a String throws NullPointerException for a null name, unlike the
                // equals-on-constant checks in the other helmets, so every slot weapon here needs
                // a name.
                switch (slot.weapon.name) {
                    case "Rat bomb":
                    case "Dynamite":
                    case "Girders":
                        slot.adjustCount(1);
                        // There is no default branch, so any other name leaves the slot unchanged.
                        break;
                }
            }
        }
    }

    @Override
    public void drawBack(SpriteBatch ui, float dir, float x, float y, float a, float mx, float my, boolean jump) {
        // The lifebuoy sits at x - 0.018 facing right or x + 0.018 facing left, 0.043 below, and
        // the helmet is drawn at 0.2325 scale.
        if (dir >= 0) {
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
        // The front layer draws the helmet first and the lifebuoy front over it.
        if (dir >= 0) {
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
